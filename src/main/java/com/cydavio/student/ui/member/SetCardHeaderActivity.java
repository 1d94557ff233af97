package com.cydavio.student.ui.member;

/**
 * The member card's picture: the avatar setting that the member card page (get_mycard) opens with
 * android.upload(); a save returns RESULT_OK and the page reloads.
 */
public class SetCardHeaderActivity extends AvatarSetActivity {
}
