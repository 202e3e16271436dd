/*
 * A report entry of type TYPE_QUESTION with display text and a selected flag. setText returns the
 * item itself, so creating it and setting its text can be chained.
 */
package com.braviza.vpn.android.pro.data.report.model;

public class QuestionItem extends ReportItem {
    private String text;
    /** indicates this question has been checked or not */
    private boolean selected;

    public QuestionItem() {
        setType(TYPE_QUESTION);
    }

    public String getText() {
        return text;
    }

    public QuestionItem setText(String text) {
        this.text = text;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
