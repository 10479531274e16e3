/* Stand-in for the native game (cocos2d-x, library "game"), which is not rebuilt here: an empty
 * library, so that LittleZooCare's System.loadLibrary("game") finds one. */
int game_stand_in;
