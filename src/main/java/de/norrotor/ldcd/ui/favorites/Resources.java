/*
 * Constants, each with a value equal to its own name, one for every bundle key the favorites
 * controller and view read.
 */
package de.norrotor.ldcd.ui.favorites;

/**
 * The getters pass string literals equal to these values, so renaming a key here alone changes no
 * lookup.
 */
interface Resources {

	String FavoritesController_drupal_url = "FavoritesController_drupal_url";

	String FavoritesController_moodle_url = "FavoritesController_moodle_url";

	String FavoritesController_zarafa_url = "FavoritesController_zarafa_url";

	String FavoritesView_drupal_small_icon = "FavoritesView_drupal_small_icon";

	String FavoritesView_drupal_title = "FavoritesView_drupal_title";

	String FavoritesView_moodle_small_icon = "FavoritesView_moodle_small_icon";

	String FavoritesView_moodle_title = "FavoritesView_moodle_title";

	String FavoritesView_zarafa_small_icon = "FavoritesView_zarafa_small_icon";

	String FavoritesView_zarafa_title = "FavoritesView_zarafa_title";
}
