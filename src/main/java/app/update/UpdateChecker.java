/*
 * Shows a remotely configured update dialog at intervals. startChecks builds a stream from two
 * intervals in seconds. For each tick that shouldCheck admits, it pairs the signal parsed by
 * parseUpdate with the current activity in an UpdateContext. createCheckFlow then shows the dialog
 * on the main thread when both are present. checkDisposable marks a check in progress until
 * clearCheckDisposable resets it. Each dismissed dialog's id is saved so that showOnce signals are
 * not repeated.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import utils.AppUtils;
import utils.Optional;
import utils.ViewHelpers;

import core.AppContext;

import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import app.config.ConfigurationManager;

import hk.b_2;
import hk.e_2;
import hk.i_2;
import hk.o_2;
import hk.s_2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UpdateChecker {

    private static final String TAG = "eb.l";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile UpdateChecker instance = null;

    /**
     * Read when the singleton is built, so AppContext.context must be set before the first
     * getInstance call.
     */
    private final SharedPreferences prefs = AppContext.context.getSharedPreferences("LanrevanUtils_PREF", Context.MODE_PRIVATE);
    private ik.b_2 updateDisposable;
    private ik.b_2 checkDisposable;


    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    private hk.s_2<Optional<UpdateModel>> parseUpdate(JSONObject signal) throws Exception {
        boolean showNew = signal.getBoolean("show");

        if (!showNew) {
            return o_2.k(new Optional<UpdateModel>(null));
        }
        else {
            boolean showOnce = signal.getBoolean("showOnce");
            int lastShownId = prefs.getInt("_LanrevanUtils_saveId_", -1);
            // The saved id defaults to -1, so any id of 0 or more shows the first time. With a
            // saved id of 7, a showOnce signal with id 7 is skipped and one with id 8 is shown.
            if (showOnce && lastShownId >= signal.getInt("id")) {
                return o_2.k(new Optional<UpdateModel>(null));
            }
            else {
                try {
                    UpdateModel model = new UpdateModel(signal);
                    return o_2.k(new Optional<UpdateModel>(model));

                } catch (Exception e) {
                    // A missing or mistyped model field becomes an error result here, whereas a
                    // missing show or showOnce field throws out of parseUpdate.
                    e.printStackTrace();
                    return o_2.g(new Exception("Could not create the UpdateModel for NZ CheckUpdates"));
                }
            }
        }
    }

    private o_2<Optional<UpdateModel>> signalsObservable() {
        return LanrevanUtilsSignals.fetchStartup()
                .i(this::parseUpdate);
    }
    private boolean shouldCheck(Number par) throws Exception {
        // The tick value is ignored. A check is admitted only when checkDisposable is null or its
        // b() returns true, and ViewHelpers reports the app active.
        return ((this.checkDisposable == null || this.checkDisposable.b()) && ViewHelpers.getInstance().isActive());
    }
    private hk.a_2 createCheckFlow(UpdateContext context) {
        Context ctx = context.getContext();
        UpdateModel model = context.getModel();
        // The model is null when parseUpdate gave an empty Optional; in that case no dialog is
        // built.
        if (ctx != null && model != null) {
            return hk.a_2.c(e -> showDialogAsync(ctx, model, e));
        }
        return hk.a_2.b();
    }
    private void showDialogAsync(Context ctx, UpdateModel model, b_2 e) throws Exception {
        // The dialog is built on the main thread because Android views must be created and shown
        // there.
        AppUtils.runOnMainThread(() -> showDialog(ctx, model, e));
    }

    private static void onNegativeClick(UpdateModel model, DialogInterface dialog, int negativeButton) {
        if (model.getForce()) {
            // A forced update offers no way to dismiss: declining ends the whole process.
            System.exit(0);
        } else {
            dialog.dismiss();
        }
    }
    private void onDialogDismiss(UpdateModel model, b_2 e, DialogInterface dialog) {
        // Every dismissal saves the shown id, which parseUpdate later compares against for
        // showOnce signals.
        this.prefs.edit().putInt("_LanrevanUtils_saveId_", model.getId()).apply();
        e.onComplete();
    }
    private static void onPositiveClick(UpdateModel model, Context ctx, AlertDialog dialog, View view) {
        if (AppUtils.isNotEmpty(model.getUpdateAction())) {
            // The dialog stays open after launching the action, because this listener replaces the
            // button's default dismissing handler. With no action, cancel closes the dialog and
            // triggers onDialogDismiss.
            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(model.getUpdateAction())));
        } else {
            dialog.cancel();
        }
    }

    private void showDialog(Context ctx, UpdateModel model, b_2 e) {
        try {
            // Not cancelable, so the back key and outside touches cannot close it. The positive
            // button gets no listener here.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                    .setTitle(model.getTitle()).setMessage(model.getText())
                    .setCancelable(false)
                    .setNegativeButton(model.getCancelText(), (dialog, val) -> onNegativeClick(model, dialog, val))
                    .setPositiveButton(model.getUpdateText(), null)
                    .setOnDismissListener((dialog) -> this.onDialogDismiss(model, e, dialog));
            AlertDialog alert = builder.show();
            e.a(() -> alert.hide());
            final AlertDialog quantFinal = alert;
            // Buttons exist only after show, so the positive handler is attached here rather than
            // through the builder.
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener((view) -> {
                onPositiveClick(model, ctx, quantFinal, view);
            });
            // A malformed header color makes Color.parseColor throw, which the catch reports
            // through e.onError.
            alert.getButton(-1).setTextColor(Color.parseColor(model.getHeaderColor()));
        } catch (Exception er) {
            er.printStackTrace();
            e.onError(er);
        }
    }

    public void startChecks() {
        // The stream is rebuilt only when updateDisposable is null or its b() returns true.
        if (this.updateDisposable == null || this.updateDisposable.b()) {
            // Both values are used as seconds, with 5 and 300 given as the defaults.
            int firstDelay = ConfigurationManager.getInstance().getInteger("LanrevanUtils.CheckUpdate.InitialInterval", 5);
            int delay = ConfigurationManager.getInstance().getInteger("LanrevanUtils.CheckUpdate.Interval", 300);
            Log.i(TAG, "CheckUpdates initial interval is: " + firstDelay + " , normal interval set to --> " + delay);
            this.updateDisposable = i_2.e(
                    i_2.E(0).k((long) firstDelay, TimeUnit.SECONDS),
                    i_2.D(delay, TimeUnit.SECONDS))
                    .u(this::shouldCheck)
                    .J(zk.a_2.a())
                    .K(new wk.b_2<Number>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void c(Number par) {
                            // The combiner passes the activity first, as the dialog's Context, and
                            // the parsed Optional second, matching UpdateContext's constructor.
                            checkDisposable = o_2.w(
                                    signalsObservable(),
                                    ViewHelpers.getInstance().activities().v(),
                                    (update, activity) -> new UpdateContext(activity, update)
                            ).j(this::checkFlow).d(this::clearCheckDisposable).f(new wk.a_2() {
                                @Override
                                public void onComplete() {
                                    Log.i(TAG, "checkUpdatesDialog completed");
                                }

                                @Override
                                public void onError(Throwable error) {
                                    error.printStackTrace();
                                }
                            });
                        }

                        private e_2 checkFlow(UpdateContext context) throws Exception {
                            return UpdateChecker.this.createCheckFlow(context);
                        }

                        private void clearCheckDisposable() throws Exception {
                            // Resetting to null lets shouldCheck admit the next tick.
                            UpdateChecker.this.checkDisposable = null;
                        }
                    });
        }
    }
}
