/*
 * Action strings for the help, speech-editing and scene-editing screens.
 */
package com.ralrino.csi;

public interface Intents
{
	String HELP = "com.ralrino.comicstripit.HELP";
	String EDIT_SPEECH = "com.ralrino.comicstripit.EDIT_SPEECH";
	String EDIT_SCENE = "com.ralrino.comicstripit.EDIT_SCENE";
}
