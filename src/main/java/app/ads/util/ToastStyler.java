package app.ads.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.englishvocabulary.R;

public class ToastStyler {

    private final Toast toast;
    private final float textSize;
    private final int duration;
    /**
     * 0 or any value outside 1 to 4 keeps the default colors; values 1 to 4 each pick one
     * background and text color pair.
     */
    private final int colorScheme;

    private final Context context;
    private final View anchor;
    private final String text;

    public ToastStyler(Context context, View anchor, String text, float textSize, int duration, int colorScheme) {
        this.context = context;
        this.anchor = anchor;
        this.text = text;

        this.textSize = textSize;
        this.duration = duration;
        this.colorScheme = colorScheme;

        // Created once; each styleToast call changes this same Toast.
        toast = android.widget.Toast.makeText(context, text, duration);
    }

    public android.widget.Toast styleToast() {
        View toastView = toast.getView();
        TextView toastMessage = null;
        // getView can return null, and then colors and size are skipped, but the position is still
        // set.
        if (toastView != null) {
            toastMessage = toastView.findViewById(android.R.id.message);
        }
        if (toastMessage != null) {
            // colors
            switch (colorScheme) {
                case 0:     // default
                    break;
                case 1:
                    toastView.setBackgroundColor(context.getResources().getColor(R.color.firstSOFT));
                    toastMessage.setTextColor(context.getResources().getColor(R.color.firstMAIN));
                    break;
                case 2:
                    toastView.setBackgroundColor(context.getResources().getColor(R.color.firstMAIN));
                    toastMessage.setTextColor(context.getResources().getColor(R.color.firstSOFT));
                    break;
                case 3:
                    toastView.setBackgroundColor(context.getResources().getColor(R.color.secondACCENT));
                    toastMessage.setTextColor(context.getResources().getColor(R.color.secondMAIN));
                    break;
                case 4:
                    toastView.setBackgroundColor(context.getResources().getColor(R.color.thirdMAIN));
                    toastMessage.setTextColor(context.getResources().getColor(R.color.thirdDARK_DARK));
                    break;
            }
            // size
            if (textSize != 0) {
                toastMessage.setTextSize(textSize);
            }
        }

        // location
        Rect locationRect = new Rect();
        // anchor must have a View parent, or this line throws.
        int parentHeight = ((View) anchor.getParent()).getHeight();
        int toastY = 0;
        int toastX = 0;
        // When the anchor is not visible on screen, both offsets stay 0 and the toast sits at the
        // screen center.
        if (anchor.getGlobalVisibleRect(locationRect)) {
            View rootView = anchor.getRootView();
            int rootCenterX = rootView.getRight() / 2; // half of the root view width
            int rootCenterY = rootView.getBottom() / 2; // half of the root view height
            int centerWidgetX = (locationRect.right - locationRect.left) / 2 + locationRect.left; // center of the widget X
            int centerWidgetY = (locationRect.bottom - locationRect.top) / 2 + locationRect.top; // center of the widget Y
            // Both branches give centerWidgetY - rootCenterY - parentHeight. For a 1080x1920 root,
            // a widget rect from (100,400) to (300,500) and a parent height of 200: center
            // (200,450), Y = 450 - 960 - 200 = -710, X = 200 - 540 = -340.
            if (centerWidgetY <= rootCenterY) {
                toastY = -(rootCenterY - centerWidgetY) - parentHeight;
            } else {
                toastY = (centerWidgetY - rootCenterY) - parentHeight;
            }
            if (centerWidgetX < rootCenterX) {
                toastX = -(rootCenterX - centerWidgetX);
            }
            if (centerWidgetX >= rootCenterX) {
                toastX = centerWidgetX - rootCenterX;
            }
        }
        toast.setGravity(Gravity.CENTER, toastX, toastY);

        return toast;
    }

}
