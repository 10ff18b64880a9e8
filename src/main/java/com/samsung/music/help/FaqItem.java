package com.samsung.music.help;

/** A question of the FAQ, its answer, and the icons of its row folded and open. */
public class FaqItem {
    private String question;
    private String answer;
    private int collapsedIcon;
    private int expandedIcon;

    public final void setQuestion(String question) {
        this.question = question;
    }

    public final String getQuestion() {
        return question;
    }

    public final void setAnswer(String answer) {
        this.answer = answer;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setCollapsedIcon(int collapsedIcon) {
        this.collapsedIcon = collapsedIcon;
    }

    public final void setExpandedIcon(int expandedIcon) {
        this.expandedIcon = expandedIcon;
    }

    /** The row's icon: open when expanded, else folded. */
    public final int getIcon(boolean expanded) {
        return expanded ? expandedIcon : collapsedIcon;
    }
}
