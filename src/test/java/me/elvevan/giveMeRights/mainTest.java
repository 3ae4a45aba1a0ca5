/*
 * Drives the IngameWhitelist plug-in end to end: start writes an optional config.yml and loads the
 * plug-in named by plugin.yml on the test classpath, and run feeds console lines to the server and
 * returns only what they printed. Expected outputs are whole strings, so message text, colour
 * codes and message order all count.
 */
package me.elvevan.giveMeRights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each job, by players typing on the stand-in server that loads the plug-in as plugin.yml names it.
class mainTest {
	/**
	 * PLAYER in a command is expected to become the applicant's name, as in whitelist add abe.
	 */
	static final String CONFIG = "main:\n NumberOfQuestions: 2\n Question: {Question1: Who are you, Question2: What do you build}\n"
			+ " Commands: {NumberOfCommands: 2, 1: whitelist add PLAYER, 2: say welcome PLAYER}\n";
	static final String APPLIED = "[IngameWhitelist] You have successfully applied for rights.\n";
	static final String NOT_APPLIED = "[IngameWhitelist] This player hasn't applied for rights yet.\n";

	@TempDir
	File plugins;
	ByteArrayOutputStream console = new ByteArrayOutputStream();
	Server server;

	void start(String config) throws Exception {
		if(config != null) {
			// Files.writeString creates no folders, so this one must exist first; with null no
			// config.yml is written and the plug-in starts from its defaults.
			new File(plugins, "IngameWhitelist").mkdirs();
			Files.writeString(configFile(), config);
		}
		server = new Server(plugins, new PrintStream(console, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	Path configFile() {
		return plugins.toPath().resolve("IngameWhitelist/config.yml");
	}

	// Console lines in, what the server printed for them out.
	String run(String... lines) {
		console.reset();
		for(String line : lines) {
			server.handle(line);
		}
		return console.toString(StandardCharsets.UTF_8);
	}

	@AfterEach
	void stop() {
		server.disable();
		// Answer files go to the working directory and would otherwise carry over between tests.
		new File("anna.txt").delete();
		new File("olaf.txt").delete();
	}

	@Test
	void defaultsAreSavedAtDisableAndSetValuesReadAtStart() throws Exception {
		start(null);
		server.disable();
		// Defaults written at disable include a fifth question, message key '12' and the command
		// count as the text '4'.
		String defaults = Files.readString(configFile());
		assertTrue(defaults.contains("Question5: Fill In Your Question Here!") && defaults.contains("'12': '" + APPLIED.trim())
				&& defaults.contains("NumberOfCommands: '4'\n    '1': say Command without slash. PLAYER is the current Username!"), defaults);

		start(CONFIG);
		assertEquals("[to eve] Who are you\n", run("join eve", "eve: /question"));
		server.disable();
		// The count is saved as the number 2 read from CONFIG, not reset to the default.
		assertTrue(Files.readString(configFile()).contains("NumberOfCommands: 2\n"));
	}

	@Test
	void questionRepeatsUntilAnsweredAndTakesNoArguments() throws Exception {
		start(CONFIG);
		// /Question works because the server lowercases command names.
		assertEquals("[to quinn] Who are you\n[to quinn] Who are you\n", run("join quinn", "quinn: /question", "quinn: /Question"));
		// Refused with a red error, then the server adds the usage because the command returned
		// false.
		assertEquals("[to quinn] \u00a7c[IngameWhitelist] Arguments are not allowed.\n[to quinn] /question\n", run("quinn: /question now"));
	}

	@Test
	void answersAreSavedAndTheLastOneApplies() throws Exception {
		start(CONFIG);
		run("join olaf", "op olaf", "join anna", "anna: /question");
		// olaf never typed /question, yet his answer moves him on.
		assertEquals("[to olaf] What do you build\n", run("olaf: /a I am Olaf"));
		assertEquals("[to anna] What do you build\n", run("anna: /answer I am Anna"));
		assertEquals("[to anna] " + APPLIED + "[to olaf] [IngameWhitelist] The Player anna has applied for rights.\n"
				+ "[to anna] [IngameWhitelist] You're done. You have successfully applied for rights.\n", run("anna: /a I build houses"));
		// Each answer starts a new line and ends with a space.
		assertEquals("\nI am Anna \nI build houses ", Files.readString(Path.of("anna.txt")));
		assertEquals("[to olaf] Applicants: \u00a7aanna\n", run("olaf: /listApplicants"));
		assertEquals("[to anna] /answer <your answer>\n", run("anna: /answer"));
	}

	@Test
	void getRightsPutsTheApplicantFirstOnceAndTellsTheOps() throws Exception {
		start(CONFIG);
		assertEquals("[to gina] " + APPLIED + "[to gina] [IngameWhitelist] There is currently no OP online. Try again later.\n", run("join gina", "gina: /getrights"));
		run("join gus", "join olga", "op olga", "gus: /getrights");
		assertEquals("[to gina] " + APPLIED + "[to olga] [IngameWhitelist] The Player gina has applied for rights.\n", run("gina: /GetRights"));
		// gina applied twice but is listed once, ahead of gus.
		assertEquals("[to olga] Applicants: \u00a7agina\u00a7f, \u00a7agus\n", run("olga: /listapplicants"));
		assertEquals("[to gina] /getrights\n", run("gina: /getrights now"));
	}

	@Test
	void listApplicantsShowsOfflineOnesRedToOpsOnly() throws Exception {
		start(CONFIG);
		run("join lena", "join liam", "join lou", "op lou", "lena: /getrights", "liam: /getrights", "quit lena");
		// lena applied, then left: still listed, but red.
		assertEquals("[to lou] Applicants: \u00a7aliam\u00a7f, \u00a7clena\n", run("lou: /listApplicants"));
		// A non-op's refusal here is uncoloured, unlike the red one from /accept.
		assertEquals("[to liam] [IngameWhitelist] You're not an OP.\n[to liam] /listApplicants\n", run("liam: /listApplicants"));
	}

	@Test
	void acceptRunsTheCommandsForTheNewestOrNamedApplicant() throws Exception {
		start(CONFIG);
		run("join ada", "join abe", "join otto", "op otto", "ada: /getrights", "abe: /getrights");
		assertEquals("[to ada] \u00a7c[IngameWhitelist] You're not an OP.\n[to ada] /accept [player]\n", run("ada: /accept abe"));
		// With no name the newest applicant, abe, is taken; no plug-in registers the config's
		// commands, so the server only logs them.
		assertEquals("otto issued server command: /whitelist add abe\notto issued server command: /say welcome abe\n", run("otto: /accept"));
		assertEquals("otto issued server command: /whitelist add ada\notto issued server command: /say welcome ada\n", run("otto: /accept ada"));
		assertEquals(("[to otto] " + NOT_APPLIED + "[to otto] /accept [player]\n").repeat(2) + "[to otto] Applicants: \n", run("otto: /accept ada", "otto: /accept", "otto: /listApplicants"));
	}

	@Test
	void rejectRemovesTheNewestOrNamedApplicantWithoutCommands() throws Exception {
		start(CONFIG);
		run("join rita", "join rob", "join ron", "join oscar", "op oscar", "rita: /getrights", "rob: /getrights", "ron: /getrights");
		// rita goes by name and ron as the newest, leaving rob; rejecting prints nothing.
		assertEquals("", run("oscar: /reject rita", "oscar: /reject"));
		assertEquals("[to oscar] Applicants: \u00a7arob\n", run("oscar: /listApplicants"));
		// After rob goes, rita and the unnamed reject both fail.
		assertEquals(("[to oscar] " + NOT_APPLIED + "[to oscar] /reject [player]\n").repeat(2), run("oscar: /reject rob", "oscar: /reject rita", "oscar: /reject"));
	}
}
