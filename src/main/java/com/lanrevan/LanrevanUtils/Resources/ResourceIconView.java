/*
 * Shows a vector icon that is looked up by name through ResourceProvider and drawn by the
 * VectorIconView base class. setIcon(String) routes either to loadIcon or to observeIcon. loadIcon
 * applies an already available resource at once, or subscribes for a single fetch. observeIcon
 * fetches once and then keeps following update and removal events for that name. Both paths record
 * currentName so that a repeated name is ignored, and both paint through applyResource, which sets
 * the fill color from the resource's "color" attribute before the icon bytes. Results from
 * background streams are posted to the main thread, and finalize disposes whatever subscription is
 * still open.
 */
package com.lanrevan.LanrevanUtils.Resources;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;

import bb.AppUtils;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.EventData;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import java.lang.ref.WeakReference;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

/** class to display a VectorIcon from its caracteristics on the lanrevan control system
 *
 */
public class ResourceIconView extends VectorIconView {

    /**
     * Name of the last icon requested; loadIcon and observeIcon return early when asked for the
     * same name again.
     */
    private String currentName;
    /**
     * Long-lived stream used in observing mode; it is disposed and replaced whenever a different
     * name is observed.
     */
    private DisposableObserver<EventData> resourceSubscription;
    /**
     * One-shot fetch started by loadIcon when the resource is not yet available; it is cancelled
     * before any other load starts.
     */
    private DisposableSingleObserver<Resource> pendingRequest;


    /**
     * Chosen once in init and read by setIcon(String) to pick observeIcon or loadIcon.
     */
    private boolean observing;
    /**
     * Puts a fetched resource into the same RESOURCE event shape that the change stream emits, so
     * both can be concatenated into one stream of EventData.
     */
    private static EventData wrapResource(Resource resource) throws Exception {
        return new EventData(Event.EventType.RESOURCE, resource, null);
    }
    private void cancelIconRequest() {
        if(pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }

    /**
     * Passing null to the base setIcon(byte[]) makes it fall back to defaultIconData, so the
     * placeholder icon is drawn rather than nothing.
     */
    public void clearIcon() {
        super.setIcon(null);
    }

    /** reads the color information of the NZResource and apply it if possible
     * color information is either undefined or parsed as black otherwise.
     * */
    public void applyResourceColor(Resource resource) {
        setDefaultFillColor(resource);
    }

    /**
     * The color is applied before the path is rebuilt; null data or data shorter than 20 bytes is
     * replaced by defaultIconData in the base class.
     */
    public void applyResource(Resource resource) {
        byte[] data = resource.getBytes();
        setDefaultFillColor(resource);
        setIcon(data);
    }

    private Context context;

    /**
     * One-shot loading: uses the resource if it is already available, otherwise subscribes for a
     * single fetch. It is synchronized so that concurrent calls don't interleave the cancel, the
     * subscribe and the currentName update.
     */
    private synchronized void loadIcon(Context context, String name) {
        // A null name drops any outstanding fetch before the emptiness check below returns.
        if(name == null) {
            cancelIconRequest();
        }
        if(!AppUtils.isNotEmpty(name)) {
            return;
        }

        // Same name as last time: nothing is reloaded, and any pending fetch for it is left
        // running.
        if(currentName != null && currentName.equals(name)) {
            return; // already loaded that icon!
        }

        // drop any pending request before loading another icon
        cancelIconRequest();
        try {
            // Synchronous lookup; null means the resource is not there yet, so the else branch
            // subscribes and waits for it instead.
            Resource resource = ResourceProvider.getInstance().getResource(name, Resource.Type.Icon);
            if(resource != null) {
                applyResource(resource);
            }
            else {
                    /* the resource is not there yet, till it is, the ui update
                        will be performed from the Resource subscription
                         */
                pendingRequest = ResourceProvider.getInstance().observeResource(name, Resource.Type.Icon).subscribeWith(new DisposableSingleObserver<Resource>() {
                    private void emitResource(Resource resource) {
                        applyResource(resource);
                    }

                    @Override
                    public void onSuccess(Resource resource) {
                        // The fetch may complete off the main thread, so the view update is posted
                        // to it.
                        AppUtils.runOnMainThread(() -> {
                            emitResource(resource);
                        });
                          }

                    // Errors are only logged; the view keeps whatever icon it already showed.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("NZ.NZResourceIcon", e.getMessage());
                        e.printStackTrace();
                    }
                });
            }
        } catch (ResourceTypeCheckingException e) {
            Log.e("NZ.NZResourceIcon", e.getMessage());
            e.printStackTrace();
        }
        // Recorded on every path past the guards, including after a caught type-check exception,
        // so another call with this name returns at the guard above.
        currentName = name;
    }
    /**
     * Observing mode: fetches the resource once, then follows model updates and removal events for
     * the same name until disposed.
     */
    private synchronized void observeIcon(Context context, String name) {
        if(!AppUtils.isNotEmpty(name)) {
            return;
        }

        if(currentName != null && currentName.equals(name)) {
            return; // already loaded that icon!
        }

        // drop the previous subscription before observing another icon
        if(resourceSubscription != null && !resourceSubscription.isDisposed()) {
            resourceSubscription.dispose();
        }
        // The stream holds only a weak reference, so an open subscription does not keep a
        // discarded view from being collected.
        WeakReference<ResourceIconView> reference = new WeakReference<ResourceIconView>(this);



        // concatWith subscribes to the change events only after the fetch succeeds, so the fetched
        // resource is the first event; if the fetch fails, onError ends the stream.
        // observeIconChanges subscribes on the io scheduler, so events can arrive off the main
        // thread.
        resourceSubscription = ResourceProvider.getInstance().observeResource(name, Resource.Type.Icon)
                .toObservable()
                .map(resource -> wrapResource(resource))
                .concatWith(ResourceProvider.getInstance().observeIconChanges(name))
                .subscribeWith(new DisposableObserver<EventData>() {
                   private static void applyResourceEvent(ResourceIconView resourceIconView, EventData event) {
                       resourceIconView.applyResource(event.getResource());

                   }

                    // A model update only re-reads the color attribute; the icon path stays as it
                    // is.
                    private static void applyModelUpdateEvent(ResourceIconView resourceIconView, EventData event)
                    {
                        resourceIconView.applyResourceColor(event.getResource());
                    }

                    // A removal shows the placeholder icon through clearIcon.
                    private static void applyRemovalEvent(ResourceIconView resourceIconView)
                    {
                        resourceIconView.clearIcon();
                    }

                    @Override
                    public void onNext(EventData event) {
                        // Once the view has been collected, the observer disposes itself so the
                        // event stream stops.
                        ResourceIconView resourceIconView = reference.get();
                       if(resourceIconView == null) {
                           if(!isDisposed()) {
                               dispose();
                           }
                           return;
                       }

                        // Each handled event kind touches the view, so it is posted to the main
                        // thread; event types without a case are ignored.
                        switch(event.getType()) {
                            case RESOURCE:
                                AppUtils.runOnMainThread(() -> {
                                    applyResourceEvent(resourceIconView, event);
                                });
                                break;
                            case RESOURCEMODELUPDATE:
                                AppUtils.runOnMainThread(() -> {
                                    applyModelUpdateEvent(resourceIconView, event);
                                });
                                break;
                            case RESOURCEREMOVAL:
                                AppUtils.runOnMainThread(() -> {
                                    applyRemovalEvent(resourceIconView);
                                });
                                break;
                        }
                    }

                    // An error ends the subscription; it is only logged, and no resubscription is
                    // made.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("NZ.NZResourceIcon", e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Recorded so that observing the same name again does not resubscribe.
        currentName = name;
    }
    /**
     * set the default drawable size all loaded NCS ressources loaded
     * by our code will have it.
     *
     * @param size the target size of the drawables
     */
    public static void setDefaultDrawableSize(Size size) {
        VectorIconView.setDefaultDrawableSize(size);
    }


    public static Size getDefaultDrawableSize() {
        return VectorIconView.getDefaultDrawableSize();
    }

    /**
     * The only constructor starts in loading mode with no name, so nothing is fetched until
     * setIcon(String) is called.
     */
    public ResourceIconView(Context context) {
        super(context);
        this.init(context, null , false);
    }

    /**
     * Stores the context and picks the mode; setIcon(String) later reuses the stored observing
     * flag.
     */
    private void init(Context context, String name, boolean observe) {
        this.context = context;
        // now watch for further events
        if(observe) {
            this.observing = true;
            observeIcon(context, name);
        }
        else {
            this.observing = false;
            loadIcon(context, name);
        }
    }

    /**
     * used when the icon data to display is missing or too short.
     * it will try to load the NZIconPlaceholder default icon instead.
     * if the NZIconPlaceholder resource is not present on the NCS we fall back to our default hardcoded icon.
     */
    @Override
    byte[] defaultIconData() {
        // Called by the base class when icon data is null or shorter than 20 bytes; a placeholder
        // icon resource takes precedence over the built-in bytes.
        try {
            Resource resource = ResourceProvider.getInstance().getResource("NZIconPlaceholder", Resource.Type.Icon);
            if(resource != null) {
                return resource.getBytes();
            }
        } catch (ResourceTypeCheckingException e) {
            Log.e("NZResourceIcon", "could not find NZIconPlaceholder! falling back to the default hardcoded NZIcon's placeholder");
            e.printStackTrace();
        }

        // Reached when the placeholder lookup returned null or threw.
        return super.defaultIconData();
    }

    /**
     * Derives the default fill color from the resource's "color" attribute; a missing, empty or
     * unparsable value ends as black.
     */
    private void setDefaultFillColor(Resource _nativeResource) {
        String color = _nativeResource.getAttribute("color");
        boolean failed = true;
        if(AppUtils.isNotEmpty(color)) {
            failed = false;
            // A leading '#' is stripped, so "#ff8800" and "ff8800" both reach the length check as
            // six characters.
            if(color.charAt(0) == '#') {
                color = color.substring(1);
            }

            try {
                int value;
                // Eight digits go to AppUtils.parseHexColor. Six digits are prefixed again, so
                // "ff8800" becomes "#FF8800" for Color.parseColor. Any other length sets black
                // without counting as a failure.
                if (color.length() == 8) {
                    value = AppUtils.parseHexColor(color);
                } else if (color.length() == 6) {
                    value = Color.parseColor("#" + color.toUpperCase());
                }
                else value = Color.BLACK;
                setDefaultFillColor(value);

            }
            catch(Exception ex)
            {
                // Color.parseColor throws on invalid digits; that lands here, and the check below
                // then sets black.
                Log.e("NZResourceIcon", "Cannot parse value the default color on the NCS for this icon" + _nativeResource);
                failed = true;
            }
        }

        // Also reached when the attribute is empty, since failed starts as true.
        if(failed) {
            setDefaultFillColor(Color.BLACK);
        }
    }


    /**
     * Disposes both subscriptions when the view is garbage collected, stopping any stream still
     * holding the weak reference.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(resourceSubscription != null && !resourceSubscription.isDisposed()) {
            resourceSubscription.dispose();
        }

        if(pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }

    /** sets this icon from a resource name: retrieves and applies the icon
     */
    public void setIcon(String name) {
        // The mode chosen in init decides whether the name is followed for changes or loaded once.
        if(observing == true) {
            observeIcon(context, name);
        } else {
            loadIcon(context, name);
        }
    }
}
