package com.talvalia.tothetime;

/** Alert dialogs of the sign-in screen. */
public class AlertDialogManager {
}
