package com.samsung.music.fragment.tutorial;

/**
 * Tutorial page 3; it behaves like the first page (see TutorialFragment1).
 */
public class TutorialFragment3 extends TutorialFragment1 {
}
