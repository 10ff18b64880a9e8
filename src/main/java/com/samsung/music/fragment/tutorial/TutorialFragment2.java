package com.samsung.music.fragment.tutorial;

/**
 * Tutorial page 2; it behaves like the first page (see TutorialFragment1).
 */
public class TutorialFragment2 extends TutorialFragment1 {
}
