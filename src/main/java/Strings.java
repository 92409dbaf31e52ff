// Texts used by the game.

public class Strings {
	/**
	 * Non-final static fields, so any code can replace a text at run time.
	 */
	public static String gameTitle = "Iron Hand Fu";
	public static String levelPrefix = "Level ";
	/**
	 * Each prefix ends with a space so a number can follow directly: scorePrefix + 120 gives
	 * "Score 120".
	 */
	public static String scorePrefix = "Score ";
	public static String maxComboPrefix = "Max. Combo ";
	public static String missesPrefix = "Misses ";
	/**
	 * Same text as levelPrefix.
	 */
	public static String stageLabel = "Level ";
	/**
	 * Appended as a single item to the instructions Form; the \n characters start new paragraphs.
	 */
	public static String instructionsText =
		"You are Iron Hand Fu, the world's greatest pugilist, but the world doesn't know it yet.\n"
		+ "Fu needs to raise money to enter into the World's Greatest Fighting Tournament through"
		+ " his popular series of restaurant shows. In these shows, members of the audience throw"
		+ " things at him and he deflects them. For every item that Iron Hand Fu deflects he earns"
		+ " a certain amount of money. If Fu misses hitting an item he will lose heart in his abilities"
		+ " and if he misses too many times, he will give up the performance and go home broke.\n"
		+ "Occasionally greedy man will run up to the stage to steal Fu's earnings."
		+ " Hit them back before they steal all his money."
		+ "Use 4 and 6 to move left and right and 5 to hit the incoming objects. But keep away"
		+ " from the knives, those are bad for health."
		+ "Your audience awaits and so does the money....";
}
