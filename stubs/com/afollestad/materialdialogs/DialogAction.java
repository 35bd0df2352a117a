package com.afollestad.materialdialogs;

/** Stand-in for material-dialogs' DialogAction: the button handed to SingleButtonCallback. */
public enum DialogAction {
    POSITIVE,
    /**
     * There is no NEUTRAL constant here, unlike the library's enum.
     */
    NEGATIVE
}
