/*
 * Plain holder for an ad's text and url, filled in by AdContentLoader.
 */
package com.elrelix.gamecheater.dialog;

final class AdContent {
    public String text;
    public String url;
}
