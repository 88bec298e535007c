package com.elvobex.utility;

/**
 * The same progress dialog, under the name some screens use.
 */
public class DelayedProgressDialog extends DialogueProgress {
}
