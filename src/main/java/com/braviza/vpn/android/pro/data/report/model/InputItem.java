/*
 * A report entry of type TYPE_INPUT that holds free text and a checked flag, both unset until the
 * setters run.
 */
package com.braviza.vpn.android.pro.data.report.model;

public class InputItem extends ReportItem {

  private boolean checked;
  private String text;

  public InputItem() {
    setType(TYPE_INPUT);
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
