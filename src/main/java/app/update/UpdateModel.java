/*
 * Reads one update dialog's settings from a JSON signal. Every key is read with a throwing getter,
 * so a missing or mistyped key makes construction fail with JSONException, which parseUpdate turns
 * into an error result.
 */
package app.update;

import bb.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateModel {

    private int id;
    private Boolean force;
    private String updateAction;
    private String title;
    private String text;
    private String cancelText;
    private String updateText;
    private String headerColor;

    public UpdateModel(JSONObject obj) throws JSONException {
        this.id = obj.getInt("id");
        this.force = obj.getBoolean("force");
        this.updateAction = obj.getString("updateBtnAction");
        this.title = obj.getString("title");
        this.text = obj.getString("text");
        this.cancelText = obj.getString("cancelBtnText");
        this.updateText = obj.getString("updateBtnText");
        this.headerColor = obj.getString("headerBGColor");
    }

    /**
     * Boxed, and unboxed by onNegativeClick to decide whether declining exits the process.
     */
    public Boolean getForce() {
        return this.force;
    }

    public int getId() {
        return this.id;
    }

    public String getHeaderColor() {
        // Falls back to "#000000" when the stored color is empty, so showDialog gets a color
        // string that parseColor accepts.
        return AppUtils.isNotEmpty(this.headerColor) ? this.headerColor : "#000000";
    }

    public String getCancelText() {
        return this.cancelText;
    }

    public String getUpdateText() {
        return this.updateText;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateAction() {
        return this.updateAction;
    }
}
