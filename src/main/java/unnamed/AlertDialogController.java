/*
 * Builds and runs a custom alert inside an AlertViewNew. AlertParams.apply copies the title, icon,
 * message, button texts with listeners and an optional list into the controller's fields.
 * setupView then inflates the layout, and setupPanels turns those fields into the content, button
 * and title panels. The panels read the fields only while being built, so apply has to run before
 * setupView for its values to appear. A button click sends a copy of a stored Message to
 * ButtonHandler, which calls the AlertButtonListener on the handler's thread with the alert view
 * and the button constant.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertViewNew;
import com.valdevia.widget.ui.MaxHeightScrollView;

import java.lang.ref.WeakReference;

public class AlertDialogController {
    /**
     * Root view that the layout is inflated into and that every findViewById lookup here searches;
     * listeners also receive it.
     */
    public final AlertViewNew alertView;
    public final Context context;
    public TextView messageView;
    public CharSequence message;
    public CharSequence title;
    public TextView titleView;
    public View customView;
    public ImageView iconView;
    public Button neutralButton;
    public Button negativeButton;
    public Button positiveButton;
    public CharSequence negativeButtonText;
    public CharSequence positiveButtonText;
    /**
     * Template messages for each button; clicks send copies of them. A null entry means a click on
     * that button sends no listener message.
     */
    public Message neutralButtonMessage;
    public Message negativeButtonMessage;
    public Message positiveButtonMessage;
    public ScrollView scrollView;
    public ListAdapter adapter;
    public ListView listView;
    /**
     * A ButtonHandler built in the constructor; setButton obtains its messages from it, so those
     * messages target this handler.
     */
    public Handler handler;
    public LinearLayout topPanel;
    public View parentPanel;
    /**
     * Layouts inflated by setupView and createListView; the constructor sets defaults that can be
     * replaced before those calls run.
     */
    public int layoutResId;
    public int listLayoutResId;
    public int listItemResId;

    public AlertDialogController(Context context, AlertViewNew alertView) {
        this.context = context;
        this.alertView = alertView;
        // The handler holds the alert view only through a weak reference.
        this.handler = new ButtonHandler(alertView);
        this.layoutResId = R.layout.view_alert_new;
        this.listLayoutResId = R.layout.alert_select_list;
        this.listItemResId = R.layout.alert_select_item;
    }

    /**
     * Builds content, then buttons, then title from the fields set earlier; when neither the
     * positive nor the negative button has text, the whole button panel is hidden. The result of
     * setupTitle is not used here.
     */
    public final void setupPanels() {
        this.setupContent((LinearLayout)this.alertView.findViewById(R.id.contentPanel));
        boolean hasButtons = this.setupButtons();
        this.topPanel = this.alertView.findViewById(R.id.topPanel);
        this.setupTitle(this.topPanel);
        View buttonPanel = this.alertView.findViewById(R.id.buttonPanel);
        if(!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves a theme attribute to the resource it points at, following references; if the theme
     * does not define it, resourceId stays 0, which setIconResource treats as a request to hide
     * the icon.
     */
    public int resolveResourceId(int resid) {
        TypedValue typedValue = new TypedValue();
        this.context.getTheme().resolveAttribute(resid, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Inflates the alert layout as children of alertView, keeps parentPanel for startAnimation,
     * then builds the panels; a second call would inflate the layout again.
     */
    public void setupView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(this.layoutResId, this.alertView, true);
        this.parentPanel = this.alertView.findViewById(R.id.parentPanel);
        this.setupPanels();
    }

    /**
     * Stores the title for setupTitle; the text view is updated at once only after setupTitle has
     * found it, which happens only when there is no custom view and the title is non-empty.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if(this.titleView != null) {
            this.titleView.setText(title);
        }

    }

    /**
     * Stores the message for setupContent; after setup the text is updated too, but the message
     * view's visibility and the panel layout are not recomputed.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if(this.messageView != null) {
            this.messageView.setText(message);
        }

    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    /**
     * Does nothing while iconView is null or the drawable is null.
     */
    public void setIconDrawable(Drawable drawable) {
        if(this.iconView != null && drawable != null) {
            this.iconView.setImageDrawable(drawable);
        }

    }

    /**
     * Positive ids set the image, 0 hides the icon view, and negative ids are ignored; nothing
     * happens while iconView is null.
     */
    public void setIconResource(int resId) {
        if(this.iconView != null) {
            if(resId > 0) {
                this.iconView.setImageResource(resId);
            } else if(resId == 0) {
                this.iconView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * With no message but a listener, obtains one whose what is the button constant and whose obj
     * is the listener, the shape ButtonHandler expects. Example: BUTTON_NEGATIVE, "Cancel",
     * listener l and null store "Cancel" with a message of what -2 and obj l. The neutral case
     * keeps only the message, and any other constant throws IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text, AlertButtonListener listener, Message msg) {
        if(msg == null && listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = (Message)msg;
                return;
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonMessage = (Message)msg;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = (Message)msg;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Chooses one of three layouts. A custom view goes in at index 0 with the title template
     * hidden. A non-empty title fills alertTitle. With neither, the template and the whole top
     * panel are hidden. Returns whether the title area shows anything; a null or empty title
     * counts as none.
     */
    public final boolean setupTitle(LinearLayout topPanel) {
        if(this.customView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(this.customView, 0, params);
            View titleTemplate = this.alertView.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
            return true;
        } else if(!TextUtils.isEmpty(this.title)) {
            this.titleView = this.alertView.findViewById(R.id.alertTitle);
            this.titleView.setText(this.title);
            return true;
        } else {
            View titleTemplate = this.alertView.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Styles and shows each button whose text is non-empty and hides the others, setting bit 2 for
     * the negative and bit 1 for the positive button. Example: only a positive text gives 1, so
     * true; no texts give 0, so setupPanels hides the button panel.
     */
    public final boolean setupButtons() {
        // The view with id button1 holds the negative button and button2 the positive one; both
        // get the shared click listener even when hidden.
        this.negativeButton = alertView.findViewById(R.id.button1);
        negativeButton.setOnClickListener(buttonClickListener);
        int whichButton = 0;
        if(TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            // Outlined button: white fill with a thin stroke in the primary color
            int color = ColorPalette.getPrimaryColor();
            GradientDrawable background = new GradientDrawable();
            background.setColor(ThemeHolder.getResources().getColor((R.color.v3_font_white)));
            // Stroke width 1 and corner radius 80 are in pixels, not dp.
            background.setStroke(1, color);
            background.setCornerRadius(80);
            negativeButton.setBackground(background);
            negativeButton.setTextColor(color);
            negativeButton.setText(this.negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            whichButton |= 2;
        }

        this.positiveButton = alertView.findViewById(R.id.button2);
        positiveButton.setOnClickListener(buttonClickListener);
        // Both buttons show their text as given, not upper-cased.
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        if(TextUtils.isEmpty(this.positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            int[] colors = new int[]{ColorPalette.getGradientStart(), ColorPalette.getGradientEnd()};
            // Left-to-right gradient from the palette's start colour to its end colour, with the
            // same 80-pixel corners as the negative button.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(80);
            positiveButton.setBackground(drawable);
            positiveButton.setTextColor(ColorPalette.getTextColor());
            positiveButton.setText(this.positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButton |= 1;
        }

        return whichButton != 0;
    }

    /**
     * Lays out the panel passed in, which setupPanels supplies as the content panel. A non-empty
     * message hides the perch layout and pads the message view; an empty or null message shows the
     * perch layout instead.
     */
    public final void setupContent(LinearLayout topPanel) {
        this.scrollView = this.alertView.findViewById(R.id.scrollView);
        LinearLayout perchLayout = this.alertView.findViewById(R.id.perch_layout);
        if(this.scrollView instanceof MaxHeightScrollView) {
            ((MaxHeightScrollView) this.scrollView).setMaxHeight(this.context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
        }

        this.scrollView.setFocusable(false);
        this.messageView = this.alertView.findViewById(R.id.message);
        if (!TextUtils.isEmpty(this.message) && this.message != null) {
            perchLayout.setVisibility(View.GONE);
            // Horizontal padding is 40 raw pixels; top and bottom come from DisplayUtil.dipToPx
            // applied to 15 and 25 with the top activity.
            this.messageView.setPadding(40, DisplayUtil.dipToPx(AMapAppGlobal.getTopActivity(), 15), 40, DisplayUtil.dipToPx(AMapAppGlobal.getTopActivity(), 25));
        } else {
            perchLayout.setVisibility(View.VISIBLE);
        }
        if(this.messageView == null) {
            return;
        }
        // A non-null message, even an empty one, stays in the scroll view. Example: message ""
        // keeps an empty message view and also shows the perch layout. A null message removes the
        // message view, and then either the list built by apply replaces the scroll view or the
        // panel is hidden.
        if(this.message != null) {
            this.messageView.setText(this.message);
        } else {
            this.messageView.setVisibility(View.GONE);
            this.scrollView.removeView(this.messageView);
            if(this.listView != null) {
                topPanel.removeView(this.alertView.findViewById(R.id.scrollView));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                topPanel.addView(this.listView, params);
                // Height 0 with weight 1.0 makes the panel's height come from the parent
                // LinearLayout's leftover space, not from the list's content.
                topPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
            } else {
                topPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Empty hook; apply calls it with the spacing values for a custom content view when
     * hasViewSpacing is set, and onShowView otherwise.
     */
    public void onShowCustomView(View view, int left, int top, int right, int bottom) {
    }

    /**
     * Plays a 300 ms entry where parentPanel scales from 0.8 to full size and fades from 0.5 to
     * opaque while the alert view fades in from transparent. parentPanel is set by setupView, so
     * call this after it.
     */
    public void startAnimation() {
        AnimatorSet scaleXYAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.parentPanel, "scaleX", new float[]{0.8F, 1.0F}).setDuration(300L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.parentPanel, "scaleY", new float[]{0.8F, 1.0F}).setDuration(300L);
        ObjectAnimator alphaPAnimator = ObjectAnimator.ofFloat(this.parentPanel, "alpha", new float[]{0.5F, 1.0F}).setDuration(300L);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.alertView, "alpha", new float[]{0.0F, 1.0F}).setDuration(300L);
        scaleXYAnimatorSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator, alphaPAnimator, alphaAnimator});
        scaleXYAnimatorSet.start();
    }

    public void onShowView(View view) {
    }

    /**
     * A click sends a copy of the matching stored message; Message.obtain(Message) duplicates
     * what, obj and target, leaving the stored one for the next click.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if(v == AlertDialogController.this.positiveButton && AlertDialogController.this.positiveButtonMessage != null) {
                m = Message.obtain(AlertDialogController.this.positiveButtonMessage);
            } else if(v == AlertDialogController.this.negativeButton && AlertDialogController.this.negativeButtonMessage != null) {
                m = Message.obtain(AlertDialogController.this.negativeButtonMessage);
            } else if(v == AlertDialogController.this.neutralButton && AlertDialogController.this.neutralButtonMessage != null) {
                m = Message.obtain(AlertDialogController.this.neutralButtonMessage);
            }

            if(m != null) {
                m.sendToTarget();
            }

            // Every click also sends what 1 with the alert view; ButtonHandler's switch takes its
            // default branch for what 1.
            AlertDialogController.this.handler.obtainMessage(1, AlertDialogController.this.alertView).sendToTarget();
        }
    };

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that created the
     * controller. A WeakReference keeps queued messages from holding the view alive; once the view
     * has been collected, listeners receive null.
     */
    public static final class ButtonHandler extends Handler {
        public WeakReference<AlertViewNew> alertViewRef;

        public ButtonHandler(AlertViewNew alertView) {
            this.alertViewRef = new WeakReference<>(alertView);
        }

        @Override
        public void handleMessage(Message msg) {
            // The neutral, negative and positive constants (-3, -2, -1) carry a listener in obj,
            // which gets the same constant as which.
            switch(msg.what) {
                case -3:
                case -2:
                case -1:
                    ((AlertButtonListener)msg.obj).onClick((AlertViewNew)this.alertViewRef.get(), (int)msg.what);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Collects alert settings before the view is set up. The constructor leaves both cancel flags
     * false and both icon ids 0.
     */
    public static class AlertParams {
        public int iconId;
        public int iconAttrId;
        public Drawable icon;
        public CharSequence title;
        public CharSequence message;
        public AlertButtonListener positiveButtonListener;
        public CharSequence positiveButtonText;
        public AlertButtonListener negativeButtonListener;
        public CharSequence negativeButtonText;
        public AlertButtonListener itemClickListener;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public CharSequence[] items;
        public ListAdapter adapter;
        public View customTitleView;
        public View customView;
        public boolean hasViewSpacing;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public OnPrepareListViewListener onPrepareListViewListener;
        public final Context context;
        public final LayoutInflater inflater;

        public AlertParams(Context context) {
            this.iconId = 0;
            this.iconAttrId = 0;
            this.hasViewSpacing = false;
            this.context = context;
            this.cancelable = false;
            this.canceledOnTouchOutside = false;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A custom title view replaces all title and icon handling. Otherwise the drawable, then
         * iconId, then iconAttrId are applied, so later ones win. Setting only icon still ends
         * with setIconResource(0) from the default iconId, which hides the icon view.
         */
        public void apply(AlertDialogController dialog) {
            if(this.customTitleView != null) {
                dialog.setCustomView(this.customTitleView);
            } else {
                if(this.title != null) {
                    dialog.setTitle(this.title);
                }

                if(this.icon != null) {
                    dialog.setIconDrawable(this.icon);
                }

                if(this.iconId >= 0) {
                    dialog.setIconResource(this.iconId);
                }

                if(this.iconAttrId > 0) {
                    dialog.setIconResource(dialog.resolveResourceId(this.iconAttrId));
                }
            }

            if(this.message != null) {
                dialog.setMessage(this.message);
            }

            if(this.positiveButtonText != null) {
                // A null message makes setButton build one from the listener; a null listener
                // leaves that button without a message.
                dialog.setButton(-1, this.positiveButtonText, this.positiveButtonListener, (Message)null);
            }

            if(this.negativeButtonText != null) {
                dialog.setButton(-2, this.negativeButtonText, this.negativeButtonListener, (Message)null);
            }

            // A list is built when items or an adapter is present; the adapter takes precedence.
            if(this.items != null || this.adapter != null) {
                this.createListView(dialog);
            }

            if(this.customView != null) {
                if(this.hasViewSpacing) {
                    dialog.onShowCustomView(this.customView, this.viewSpacingLeft, this.viewSpacingTop, this.viewSpacingRight, this.viewSpacingBottom);
                } else {
                    dialog.onShowView(this.customView);
                }
            }

        }

        /**
         * Inflates the list without a parent, so the root's XML layout attributes are ignored; the
         * root must be a ListView. A supplied adapter wins; otherwise an ArrayAdapter writes each
         * item into the view with id text1 of the item layout. The prepare listener sees the list
         * before the adapter is attached. The stored list is what setupContent swaps in when the
         * message is null.
         */
        public final void createListView(final AlertDialogController dialog) {
            ListView listView = (ListView)this.inflater.inflate(AlertDialogController.getListLayoutResId(dialog), (ViewGroup)null);
            int itemLayout = AlertDialogController.getListItemResId(dialog);
            ListAdapter adapter = this.adapter != null?this.adapter:new ArrayAdapter(this.context, itemLayout, R.id.text1, this.items);
            if(this.onPrepareListViewListener != null) {
                this.onPrepareListViewListener.onPrepareListView(listView);
            }

            AlertDialogController.setAdapter(dialog, (ListAdapter)adapter);
            listView.setAdapter(adapter);
            if(this.itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        AlertParams.this.itemClickListener.onClick(AlertDialogController.getAlertView(dialog), which);
                    }
                });
            }

            if(this.onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(this.onItemSelectedListener);
            }

            AlertDialogController.setListView(dialog, listView);
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }
    }

    /**
     * Static accessors for controller fields; the two setters return the value they store.
     */
    public static int getListLayoutResId(AlertDialogController controller) {
        return controller.listLayoutResId;
    }

    public static int getListItemResId(AlertDialogController controller) {
        return controller.listItemResId;
    }

    public static ListAdapter setAdapter(AlertDialogController controller, ListAdapter adapter) {
        controller.adapter = adapter;
        return adapter;
    }

    public static AlertViewNew getAlertView(AlertDialogController controller) {
        return controller.alertView;
    }

    public static ListView setListView(AlertDialogController controller, ListView listView) {
        controller.listView = listView;
        return listView;
    }

    public static Button getNeutralButton(AlertDialogController controller) {
        return controller.neutralButton;
    }

    public static Handler getHandler(AlertDialogController controller) {
        return controller.handler;
    }

    public static Message getNeutralButtonMessage(AlertDialogController controller) {
        return controller.neutralButtonMessage;
    }

    public static Button getPositiveButton(AlertDialogController controller) {
        return controller.positiveButton;
    }

    public static Message getPositiveButtonMessage(AlertDialogController controller) {
        return controller.positiveButtonMessage;
    }

    public static Button getNegativeButton(AlertDialogController controller) {
        return controller.negativeButton;
    }

    public static Message getNegativeButtonMessage(AlertDialogController controller) {
        return controller.negativeButtonMessage;
    }
}
