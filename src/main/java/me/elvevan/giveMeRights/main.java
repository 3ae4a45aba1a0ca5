/*
 * A Bukkit plugin that walks players through a configured list of questions, appends their answers
 * to per-player text files, queues them as applicants, and lets operators accept or reject them by
 * running configured commands. onEnable writes defaults into the config and loads the questions,
 * messages and commands into fields. onCommand then dispatches by command name over shared state:
 * each player's question index in Users and the Applicants queue. Every command relies on onEnable
 * having filled these fields first, and onDisable saves the config so the defaults written at
 * startup persist.
 */
package me.elvevan.giveMeRights;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
	public String Author = "exampleauthor";
	String[] Commands; //Commands executed for an accepted applicant
	/**
	 * Only slots 1 to 14 are read from the config, so slot 0 stays null; keys 10, 13 and 14 get no
	 * default text.
	 */
	String[] language = new String[15];

	int NumberOfQuestions;
	int NumberOfCommands;

	private ArrayList<String> Questions = new ArrayList<String>();
	/**
	 * Maps a player name to the zero-based index of the question they are on; it is static, so it
	 * is shared by every instance of the class.
	 */
	private static Dictionary<String, Integer> Users = new Hashtable<String, Integer>();
	/**
	 * apply inserts at index 0, so the newest applicant is first, and accept or reject without an
	 * argument takes that entry.
	 */
	private ArrayList<String> Applicants = new ArrayList<String>();


	
	public void onEnable(){
		this.getLogger().info("IngameWhitelist has been activated.");
		this.getLogger().info(Author + "is the author of this plugin.");

		FileConfiguration Config = this.getConfig();

		//If it's not existent create the section main
		if(Config.getConfigurationSection("main") == null) {
			Config.createSection("main");
		}

		//Create Parameter NumberOfQuestions
		if(Config.get("main.NumberOfQuestions") == null) {
			// The count is stored as a string and parsed below; a non-numeric value makes parseInt
			// throw during onEnable.
			Config.set("main.NumberOfQuestions", "5");
		}

		NumberOfQuestions = Integer.parseInt(Config.getString("main.NumberOfQuestions"));

		// Config keys count from 1 while the list counts from 0, so Question1 ends up at
		// Questions.get(0).
		for(int i = 1; i<=NumberOfQuestions; i++) {
			if (Config.get("main.Question.Question"+i) == null) {
				Config.set("main.Question.Question"+i, "Fill In Your Question Here!");
			}

			Questions.add(Config.getString("main.Question.Question"+i));
			
		}

		//Create Parameter language
		if(Config.getConfigurationSection("main.language") == null) {
			Config.createSection("main.language");

			Config.set("main.language.1", "[IngameWhitelist] You're done. You can now apply for rights with:");
			Config.set("main.language.2", "[IngameWhitelist] Arguments are not allowed.");
			Config.set("main.language.3", "[IngameWhitelist] You have to write an answer.");
			Config.set("main.language.4", "[IngameWhitelist] You're done. You have successfully applied for rights.");
			Config.set("main.language.5", "[IngameWhitelist] He applied directly without answering the questions.");
			Config.set("main.language.6", "[IngameWhitelist] You're not an OP.");
			Config.set("main.language.7", "[IngameWhitelist] This player hasn't applied for rights yet.");
			Config.set("main.language.8", "[IngameWhitelist] Failed to save an Answer.");
			Config.set("main.language.9", "[IngameWhitelist] The Player PLAYER has applied for rights.");
			Config.set("main.language.11", "[IngameWhitelist] There is currently no OP online. Try again later.");
			Config.set("main.language.12", "[IngameWhitelist] You have successfully applied for rights.");
		}

		for(int i=1; i<language.length; i++) {
			language[i] = Config.getString("main.language." + i);
		}
		
		if(Config.get("main.Commands.NumberOfCommands") == null) {
			Config.set("main.Commands.NumberOfCommands", "4");
		}
		NumberOfCommands = Integer.parseInt(Config.getString("main.Commands.NumberOfCommands"));
		
		// With the default of 4, keys Commands.1 to Commands.4 fill Commands[0] to Commands[3]; a
		// count of 0 gives an empty array.
		Commands = new String[NumberOfCommands]; //Define length of Commands array. One index-position for each Command
		
		for(int i=1; i <= NumberOfCommands; i++) {
			if(Config.getString("main.Commands." + i) == null) {
				Config.set("main.Commands." + i, "say Command without slash. PLAYER is the current Username!");
			}
		}
		
		for(int i=1; i <= NumberOfCommands; i++)	{
			Commands[i - 1] = Config.getString("main.Commands." + i);
		}
	}

	public void onDisable() {
		this.getLogger().info("IngameWhitelist has been shut down.");

		this.saveConfig();
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The result stays false for non-player senders and unmatched commands, and Bukkit then
		// shows the command's usage text.
		boolean succeed = false;
		if (sender instanceof Player) {
			Player player = (Player) sender;

			if(cmd.getName().equalsIgnoreCase("Question")) {
				if(args.length == 0) {
					// The first /Question starts the player at index 0, and that question is sent
					// below.
					if(Users.get(player.getName()) == null) {
						Users.put(player.getName(), 0);
					}
					else {
						if(Users.get(player.getName()) == NumberOfQuestions) {
							player.sendMessage(language[1]);
							player.sendMessage("/GetRights");
						}
						
					}

					player.sendMessage(Questions.get(Users.get(player.getName())));
					succeed = true;
				}
				else {
					player.sendMessage(ChatColor.RED + language[2]);
					succeed = false;
				}
			}


			if((cmd.getName().equalsIgnoreCase("Answer")) | (cmd.getName().equalsIgnoreCase("A"))) {
				if(args.length == 0) {
					succeed = false;
				}
				else {
					// Answering before any /Question starts the player at question 0.
					if(Users.get(player.getName()) == null) Users.put(player.getName(), 0);
					SaveAnswer(player.getName(), args);
					this.getLogger().info(Users.get(player.getName()) + "," + NumberOfQuestions);

					// With 5 questions, answers at indexes 0 to 3 advance the index and send the
					// next question, while the answer at index 4 submits instead; the index is not
					// reset afterwards.
					if(Users.get(player.getName()) == (NumberOfQuestions-1)) {
						// This runs /getrights as the player, so it goes back through onCommand,
						// which queues them and notifies the operators.
						player.performCommand("getrights");
						player.sendMessage(language[4]);
					}
					else {
						Users.put(player.getName(), Users.get(player.getName()) + 1);
						player.sendMessage(Questions.get(Users.get(player.getName())));
					}
					succeed = true;
				}
			}

			
			if(cmd.getName().equalsIgnoreCase("GetRights")) {
				if(args.length == 0) {
					apply(player);

					sendMessageToOps(language[9].replaceAll("PLAYER", player.getName()));
					succeed = true;
				}
				else	{
					succeed = false;
				}
			}

			if(cmd.getName().equalsIgnoreCase("listApplicants")) {
				if(player.isOp()) {
					String s = ("Applicants: ");
					for(int i=0; i<Applicants.size(); i++) {
						// Names of online applicants are shown in green and offline ones in red.
						if(getServer().getOfflinePlayer(Applicants.get(i)).isOnline()) s += ChatColor.GREEN + Applicants.get(i);
						else s+= ChatColor.RED + Applicants.get(i);
						// A separator is added after every name except the last.
						if(!(i == Applicants.size() - 1)) {
							s += ChatColor.WHITE + ", ";
							
						}
					}

					player.sendMessage(s);
					succeed = true;
				}
				else	{
					player.sendMessage(language[6]);
					succeed = false;
				}
			}


			if(cmd.getName().equalsIgnoreCase("accept")) {
				if(player.isOp()) {
					if(args.length == 0 && !Applicants.isEmpty()) {
						// The commands run as the accepting operator, so that operator's
						// permissions apply; each PLAYER is replaced with the newest applicant's
						// name.
						for(int i = 0; i < NumberOfCommands; i++)	{
							player.performCommand(Commands[i].replaceAll("PLAYER", Applicants.get(0) ) );
						}
						Applicants.remove(0);
						succeed = true;
					}
					else {
						// The name must match a queued entry exactly, because List.contains uses
						// equals.
						if (args.length > 0 && Applicants.contains(args[0])){
							for(int i = 0; i < NumberOfCommands; i++)	{
								player.performCommand(Commands[i].replaceAll("PLAYER", args[0] ) );
							}
							Applicants.remove(args[0]);
							succeed = true;
						}
						else {
							player.sendMessage(language[7]);
							succeed = false;
						}
					}
				}
				else{
					// For non-operators succeed stays false.
					player.sendMessage(ChatColor.RED+language[6]);
				}
			}

			if(cmd.getName().equalsIgnoreCase("reject")) {
				if(player.isOp()) {
					if(args.length == 0 && !Applicants.isEmpty()) {
						// Rejecting only removes the name from the queue; the answer file and the
						// question index are kept.
						Applicants.remove(0);
						succeed = true;
					}
					else {
						if (args.length > 0 && Applicants.contains(args[0])){
							Applicants.remove(args[0]);
							succeed = true;
						}
						else {
							player.sendMessage(language[7]);
							succeed = false;
						}
					}
				}
				else{
					player.sendMessage(ChatColor.RED+language[6]);
				}
			}
		}
		return succeed;
	}


	private void sendMessageToOps(String message) {
		// Only operators who are online at that moment receive the message.
		for(Player admin: this.getServer().getOnlinePlayers() ) {
			if(admin.isOp()) {
				admin.sendMessage(message);	
			}	
		}
	}


	//Save user's answer in a File with his name like this: someplayer.txt
	private void SaveAnswer(String User, String[] Answer) {
		try {
			// The file is opened in append mode, relative to the server's working directory, and
			// each answer starts on a new line with a space after every word.
			FileWriter fstream = new FileWriter(User+".txt",true);
			BufferedWriter out = new BufferedWriter(fstream);

			out.newLine();

			for(int i=0; i<Answer.length; i++) {
				out.write(Answer[i]);
				out.write(" ");
			}
			out.close();
			
		}
		catch(Exception e) {
			// After a failed write the caller still advances the player's question index.
			sendMessageToOps(language[8]);
			System.err.println("Error: "+e.getMessage());
		}
	}
	
	
	private void apply(Player player) {
		player.sendMessage(language[12]);
		
		// Removing the name first and then inserting it at the front means a player who reapplies
		// appears only once, as the newest entry.
		if(Applicants.contains(player.getName())) {
			Applicants.remove(player.getName());
		}
		
		Applicants.add(0,player.getName());

		boolean anyAdmin = false;
		for (Player admin : this.getServer().getOnlinePlayers()) {
			if (admin.isOp()) {
				anyAdmin = true;
				break;
			}
		}

		// The player stays queued even when no operator is online; this message only warns them.
		if (!anyAdmin) {
			player.sendMessage(language[11]);
		}
	}	
}
