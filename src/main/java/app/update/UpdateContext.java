/*
 * Pairs the Context used for the update dialog with the model unwrapped from an Optional. The
 * model stays null when the Optional is empty, which createCheckFlow checks.
 */
package app.update;

import android.content.Context;

import bb.Optional;

public class UpdateContext {
    private Context context;
    private UpdateModel model;

    public UpdateContext(Context context, Optional<UpdateModel> model ) {
        this.context = context;
        if (model.isPresent())
            this.model = model.get();
    }

    public Context getContext() {
        return context;
    }

    public UpdateModel getModel() {
        return model;
    }
}
