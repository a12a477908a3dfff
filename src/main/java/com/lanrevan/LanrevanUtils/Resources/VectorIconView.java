package com.lanrevan.LanrevanUtils.Resources;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.widget.FrameLayout;

import bb.AppUtils;
import bb.RectUtils;

import db.LanguageManager;

/** Lightweight class to display NZ scale-invariant icons
 *
 * The scale invariant path nature of the vector icons makes it suitable to environments with slow CPUs.
 */
public class VectorIconView extends FrameLayout {
    // default size for all the returned drawables by NZLib , must be concurrency safe
    private static Size defaultDrawableSize = new Size(AppUtils.dpToPx(24.0f), AppUtils.dpToPx(24.0f));

    /**
     * maps a NZicon to Android path
     *
     * @note note this won't map to scale, that's invalid.
     * @param data the NZIcon buffer
     * @param path The android path storage. cleared by this call.
     * @param icon_bounds out: to be set with the icon's original size
     * @return 0 if everything is cool, < 0 in case of errors.
     *
     * possible errors:
     /// * -1: the resource type flag is not the vector icon type (10).
     /// * -2: unsupported v.
     /// * -3: if the first two magic bytes don't match 'NZ' magic number.
     */
    private static int buildPath(byte[] data, Path path, RectF icon_bounds) {
        // Header layout: bytes 0-1 are the magic 'N','Z', byte 2 the type and byte 3 the version.
        // The floats at offsets 12 and 16 are the icon width and height, and commands start at 20.
        // Callers must pass at least 20 bytes; applyIcon enforces that.
        if((data[0] & 0xFF) != 'N' || (data[1] & 0xFF) != 'Z') {
            Log.e("NZ.NZIcon", "invalid buffer passed to setIcon. it doesn't look like a valid NZIcon!");
            return -3;
        }

        // The mask reads each byte as unsigned, so header values from 128 to 255 compare as
        // positive ints.
        int type = data[2] & 0XFF;
        int version = data[3] & 0xFF;
        if(type != 10) {
            Log.e("NZ.NZIcon", "Invalid resource type passed to NZIcon. expected 10 received: " + type);
            return -1;
        }
        if(version != 2) {
            Log.e("NZ.NZIcon", "this release can only render v.=2 NZIcons. received: " + version);
            return -2;
        }

        // Only right and bottom are written. Left and top keep what the RectF already held, which
        // is 0 for the iconBounds field.
        icon_bounds.right = readFloat(data, 12);
        icon_bounds.bottom = readFloat(data, 16);
        int offset = 20;
        // The path is reset only after the header checks pass, so an invalid buffer leaves the
        // previously built icon in place.
        path.reset();
        // Each command is one opcode byte followed by big-endian floats. M and L carry 2 floats (1
        // + 8 = 9 bytes) and C carries 6 (1 + 24 = 25 bytes).
        while(offset < data.length) {
            byte command = (byte) (data[offset] & 0xFF);
            if(offset + (command == 'C' ? 25 : 9) > data.length) {
                break;
            }
            switch(command) {
                case 'M':
                {
                    float x = readFloat(data, offset + 1);
                    float y = readFloat(data, offset + 5);
                    // Every M ends the previous subpath as a closed contour before starting a new
                    // one, so each subpath is filled as a closed shape.
                    path.close(); // hack not sure if it is needed
                    path.moveTo(x, y);
                    offset += 9;
                }
                break;
                case 'L':
                {
                    float x = readFloat(data, offset + 1);
                    float y = readFloat(data, offset + 5);
                    path.lineTo(x,y);
                    offset += 9;
                }
                break;
                case 'C':
                {
                    float x = readFloat(data, offset + 1);
                    float y = readFloat(data, offset + 5);
                    // The stored order is the end point first, then the second control point, then
                    // the first. cubicTo wants control1, control2, end, which is why the arguments
                    // are reversed.
                    float x3 = readFloat(data, offset + 9);
                    float y3 = readFloat(data, offset + 13);
                    float x2 = readFloat(data, offset + 17);
                    float y2 = readFloat(data, offset + 21);
                    path.cubicTo(x2, y2, x3, y3, x, y);
                    offset += 25;
                }
                break;
                default:
                    Log.e("NZ.NZIcon", "unknown command: " + command);
                    // the length of an unknown command can't be known: stop parsing and still render
                    // the best output it can.
                    offset = data.length;
                    break;
            }
        }
        // hack: enforce that.
        path.close();

        // This is 0 even when an unknown command stopped parsing early.
        return 0; /* OK */
    }

    /**
     * The getter and setter are both synchronized on the class, so a size set on one thread is
     * seen by readers on others.
     */
    public static synchronized Size getDefaultDrawableSize() {
        return defaultDrawableSize;
    }

    /**
     * transforms a path by scaling and translating its data
     *
     * @param src_bounds the source bounds of the path (usually, the size of the path vector)
     * @param dst_bounds the destination bounds
     * @param matrix the transform to be applied to the path
     * @param path the path to be transformed
     * @param dst_path the destination path
     */
    private static void transformPath(RectF src_bounds, RectF dst_bounds, Matrix matrix, Path path, Path dst_path)
    {
        // If either rectangle has a zero side, nothing is written and dst_path keeps its old
        // contents. For example, before layout the view is 0x0, and onSizeChanged builds the
        // scaled path later. For the destination only right and bottom are checked, because its
        // left and top stay 0.
        if(RectUtils.width(src_bounds) != 0 && RectUtils.height(src_bounds) != 0 && dst_bounds.right != 0 && dst_bounds.bottom != 0) {
            matrix.reset();

            // One scale is used for both axes so the icon keeps its aspect ratio. For example, a
            // 24x24 icon in a 48x96 view at scale 2 is translated by (48-48)/2 = 0 and (96-48)/2 =
            // 24, which centres it vertically.
            float src_ratio = RectUtils.fitScale(src_bounds, dst_bounds);
            matrix.postScale(src_ratio,
                    src_ratio);
            // get half the offset for each axis
            // because we keep axis' ratios the same that's the only way to balance out
            matrix.postTranslate((RectUtils.width(dst_bounds) - RectUtils.width(src_bounds) * src_ratio) / 2.0f,
                                 (RectUtils.height(dst_bounds) - RectUtils.height(src_bounds) * src_ratio) / 2.0f);
            // The result goes to dst_path and the source path is untouched, so it can be rescaled
            // again on every size change.
            path.transform(matrix, dst_path);
        }
    }

    /**
     * Two hex characters make one byte, high nibble first. For example, "0aff" gives {0x0A, (byte)
     * 0xFF}.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) (
                    (Character.digit(hex.charAt(i), 16) << 4)
                            + Character.digit(hex.charAt(i+1), 16));
        }
        return data;
    }

    /** reads a big-endian float */
    private static float readFloat(byte[] data, int offset) {
        // data[offset] is the most significant byte. For example, 41 A0 00 00 gives 0x41A00000,
        // which is 20.0f.
        return Float.intBitsToFloat((data[offset] & 0xFF) << 24 | (data[offset+1] & 0xFF) << 16 | (data[offset+2] & 0xFF) << 8 | (data[offset+3] & 0xFF));
    }

    public static synchronized void setDefaultDrawableSize(Size size)
    {
        defaultDrawableSize = size;
    }

    private Paint paint;
    // this the native vector path
    private Path iconPath = new Path();
    private RectF iconBounds = new RectF();
    private Matrix iconMatrix = new Matrix();
    // this is the scaled path ready for rendering, in device pixels
    private Path scaledPath = new Path();
    /**
     * This is only meaningful while _hasColor is true.
     */
    private int _color;
    private boolean _hasColor = false;
    /**
     * This is read once per view at construction, with Color.BLACK passed as the fallback.
     */
    private int _defaultColor = LanguageManager.getColor("NZIcon.FillColor.Default", Color.BLACK);


    /**
     * Set when a redraw is requested and cleared in onDraw, so several changes before one frame
     * cause a single invalidate.
     */
    private boolean _invalidatePosted = false;
    private RectF _lastDimensions = new RectF(); // destination bounds, the size of the view


    /**
     * Package-private so subclasses can supply their own placeholder. Used whenever the icon data
     * is null or shorter than the 20-byte header.
     */
    byte[] defaultIconData() {
        return hexToBytes("4e5a0a020000000000000000421240ec4210f2b04d4095ced941a50e22434095ced941ec4b924095ced941ec4b924095ced941a50e224340d829c741fcbbcd40b3af3341fcc61e4095faa241f56a3643417c04ea41fcbbcd417c04ea41fcbbcd40d829c741fcbbcd43417c04ea4210f007417c04ea4210f007417c04ea41fcbbcd43408ea2344210f007408ea2344210f007417c04ea4210f007430000000041fe8aa63c39fa1e420912904000708f4210fb5d430000000041a50e220000000041a50e220000000041fe8aa6434095ced941a50e224095ced941a50e220000000041a50e224d41ff0d504179b08a43421240834179b08a421240834179b08a41ff0d504179b08a4342124083408d566d42124083408d566d421240834179b08a4342006e983a1d4952420a3af2bc1fc0ff4212352b3ffbce724341a6820c3a1d495241a6820c3a1d495242006e983a1d49524341a6820c40947fcc41a6820c40947fcc41a6820c3a1d49524341ee776640947fcc41ee776640947fcc41a6820c40947fcc4341fa2a3940a7a03741f70dca409b4bfc41f2d88240946aac4341ff0e2240d63d7141ff08fc40c4b90041fd46a740b3f4714341ff0e224179b08a41ff0e224179b08a41ff0e2240d63d714d4206671e420fcccd434206095241ee7319420cd52c41fbe5df420cfee14208e04f43405fb7e900000000405fb7e9000000004206095241ee73194340010953404a7ad64003360c3ff994e040257e1d3f4dea674340543e4240ccf838401cfd0740b1a4503ffdb932408c159e43420551ec4210f2b0420551ec4210f2b040543e4240ccf8384342066752420fcc9842066752420fcc98420551ec4210f2b0");

    }

    public VectorIconView(Context context) {
        super(context);
        // The transparent background means only the path is visible. The error statuses in
        // applyIcon replace it with a marker colour.
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(_defaultColor);
    }
    /**
     * invalidates the view, accountable to only call invalidate if the view hasn't been invalidated already (before next draw)
     */
    public void scheduleInvalidate() {
        // post invalidate either
        // from the background thread. or main thread
        // make sure we're not just scheduling a useless amount of refresh
        // before the next draw
        if(!_invalidatePosted) {
            if(Looper.myLooper() == Looper.getMainLooper()) {
                invalidate();
            } else {
                postInvalidate();
            }
            _invalidatePosted = true;

        }
    }

    /**
     * returns the currently enforced fill color by this icon, if any.
     */
    public Integer getFillColor() {
        // Returns the enforced colour only while a custom fill is set, otherwise null even though
        // the paint holds the default colour.
        return _hasColor ? paint.getColor() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(scaledPath, paint);
        // Clearing the flag after the draw lets the next change schedule a new redraw.
        _invalidatePosted = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        _lastDimensions.right = w;
        _lastDimensions.bottom = h;
        transformPath(iconBounds, _lastDimensions, iconMatrix, iconPath, scaledPath); // rebuilds
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateColor() {
        // A custom fill colour always takes precedence over the default colour.
        if(_hasColor) {
            paint.setColor(_color);
        }
        else {
            paint.setColor(_defaultColor);
        }
        scheduleInvalidate();
    }

    /**
     * sets the color used to draw the icon when no custom fill color is set
     */
    void setDefaultFillColor(int color) {
        _defaultColor = color;
        updateColor();
    }

    /** sets the color to fill the icon with
     *  passing null will remove the custom color and enforce the default color
     *
     * */
    public void setFillColor(Integer fillColor) {
        if(fillColor != null) {
            paint.setColor(fillColor);
            _hasColor = true;
            _color = fillColor;
        }
        else {
            _hasColor = false;
        }
        updateColor();
    }

    /** sets the path contents graphically */
    public void setIcon(byte[] data) {
        applyIcon(data, iconPath);
    }

    /** helper method to apply an icon from passed data and store it to __path */
    private void applyIcon(byte[] data, Path path) {
        // Anything too short to hold the header is replaced by the placeholder, so buildPath can
        // read offsets 0 to 19.
        if(data == null || data.length < 20) {
            data = defaultIconData();
        }

        int status = buildPath(data, path, iconBounds);

        if(status == 0) {
            // force transforming now
            _lastDimensions.right = getWidth();
            _lastDimensions.bottom = getHeight();
            transformPath(iconBounds, _lastDimensions, iconMatrix, path, scaledPath);

            scheduleInvalidate();
        } else if(status == -1) {
            // Errors are shown through the background colour: red for the wrong type, green for an
            // unsupported version, cyan for a bad magic. The previous path stays drawn on top.
            setBackgroundColor(Color.RED);
        } else if(status == -2) {
            setBackgroundColor(Color.GREEN);
        } else if(status == -3) {
            setBackgroundColor(Color.CYAN);
        }
    }
}
