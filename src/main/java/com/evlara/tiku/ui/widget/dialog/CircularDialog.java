/*
 * Shows a modal confirmation dialog with a message and two buttons, and reports the user's choice
 * through a callback. The constructor stores the message and callback and inflates the layout at
 * once, so the chained bind* methods can change text, alignment and width any time after
 * construction. Pressing either button dismisses the dialog and then calls confirm with false for
 * cancel or true for submit. Dim, size, animation and the transparent background are applied in
 * onStart, which runs on every show, using specialWidth when it is positive.
 */
package com.evlara.tiku.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CircularDialog extends Dialog {
    private final String msgStr;
    /**
     * Receives false from the cancel button and true from the submit button, always after the
     * dialog has been dismissed.
     */
    private final Function1<Boolean, Unit> confirm;
    private TextView cancelTxt;
    private TextView msgTxt;
    private TextView submitTxt;
    private float mHeight;
    private SpannableString spanStr;
    /**
     * Zero, the default, means onStart uses 80% of the screen width; any positive value replaces
     * that before the upper cap is applied.
     */
    private int specialWidth;

    /**
     * Works at any point after construction because initView has already found the views; a null
     * str throws instead of returning.
     */
    public final CircularDialog bindCancelStr(String str) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "str");
            throw null;
        } else {
            TextView cancelView = this.cancelTxt;
            if (cancelView != null) {
                cancelView.setText(str);
            }
            return this;
        }
    }

    public final CircularDialog bindSubmitStr(String str) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "str");
            throw null;
        } else {
            TextView submitView = this.submitTxt;
            if (submitView != null) {
                submitView.setText(str);
            }
            return this;
        }
    }

    /**
     * 设置重要信息部分的对齐方式
     */
    public final CircularDialog bindGravity(int gravity) {
        if (null != msgTxt) {
            msgTxt.setGravity(gravity);
        }
        return this;
    }

    /**
     * 设置高度
     */
    public final CircularDialog bindHeight(float height) {
        this.mHeight = height;
        return this;
    }

    /**
     * 设置弹框宽度，作为特殊的配置
     */
    public final CircularDialog bindSpecialWidth(int width){
        this.specialWidth = width;
        return this;
    }

    private final void initView(Context ctx) {
        // Inflating with a null parent means the layout's root has no parent layout params;
        // setContentView at the end of this method supplies the dialog's own.
        View container = LayoutInflater.from(ctx).inflate(com.evlara.tiku.R.layout.include_dialog_layout, null);
        this.msgTxt = container.findViewById(R.id.msg);
        TextView textView = this.msgTxt;
        // Each view lookup may return null if the layout has no matching id, so every use below is
        // null-guarded.
        if (textView != null) {
            textView.setText(this.msgStr);
        }

        this.cancelTxt = container.findViewById(R.id.cancel);
        this.submitTxt = container.findViewById(com.evlara.tiku.R.id.submit);
        textView = this.cancelTxt;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Dismissing before invoking confirm means the callback runs with this dialog
                    // already closed, so it can safely show another dialog.
                    CircularDialog.this.dismiss();
                    CircularDialog.this.getConfirm().invoke(false);
                }
            });
        }

        textView = this.submitTxt;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CircularDialog.this.dismiss();
                    CircularDialog.this.getConfirm().invoke(true);
                }
            });
        }
        setContentView(container);
    }

    /**
    * 设置特殊展示的字符串
     */
    public final CircularDialog bindSpannableStr(SpannableString spannable){
        if (spannable == null) {
            Intrinsics.checkNotNullParameter(spannable, "spannable");
            throw null;
        }
        this.spanStr = spannable;
        if (msgTxt != null){
            msgTxt.setText(spanStr);
        }
        if (msgTxt != null){
            msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public CircularDialog(Context ctx, String msgStr, Function1<? super Boolean, Unit> confirm) {
        super(ctx);
        if (ctx == null) {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            throw null;
        } else if (msgStr == null) {
            Intrinsics.checkNotNullParameter(msgStr, "msgStr");
            throw null;
        } else if (confirm == null) {
            Intrinsics.checkNotNullParameter(confirm, "confirm");
            throw null;
        } else {
            this.msgStr = msgStr;
            // The unchecked cast holds because a function accepting any supertype of Boolean also
            // accepts Boolean.
            this.confirm = (Function1<Boolean, Unit>) confirm;
            this.mHeight = 140.0F;
            // Uses the dialog's own context, which carries the dialog theme, rather than ctx.
            this.initView(this.getContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.dimAmount = 0.5F;
                CommonUtils utils = CommonUtils.INSTANCE;
                Context dialogContext = this.getContext();
                Intrinsics.checkExpressionValueIsNotNull(dialogContext, "context");
                // Example: on a 1080-pixel-wide screen this gives 864; with specialWidth 0 the
                // width is 864, unless the cap from dp2px on the next lines is smaller, in which
                // case the cap wins.
                int dialogWidth = (int) (utils.getScreenWidth(dialogContext) * 0.8);
                int width = specialWidth > 0 ? specialWidth : dialogWidth;
                Context context = getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                attributes.width = Math.min(width, utils.dp2px(context, 500F));
                // The height follows the content.
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // With back press and outside taps both disabled, only the two buttons close the
                // dialog from the user's side, so each such close reports through confirm.
                this.setCancelable(false);
                this.setCanceledOnTouchOutside(false);
                attributes.windowAnimations = com.evlara.tiku.R.style.BottomDialogAnimationCenter;
                window.setAttributes(attributes);
            }
        }

        Window currentWindow = this.getWindow();
        if (currentWindow != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            currentWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public final TextView getCancelTxt() {
        return this.cancelTxt;
    }

    /**
     * Swapping the reference does not move the click listeners set in initView; later bind calls
     * write to the new view instead.
     */
    public final void setCancelTxt(TextView cancelTxt) {
        this.cancelTxt = cancelTxt;
    }

    public final Function1<Boolean, Unit> getConfirm() {
        return this.confirm;
    }

    public final float getMHeight() {
        return this.mHeight;
    }

    public final void setMHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public final String getMsgStr() {
        return this.msgStr;
    }

    public final TextView getMsgTxt() {
        return this.msgTxt;
    }

    public final void setMsgTxt(TextView msgTxt) {
        this.msgTxt = msgTxt;
    }

    public final SpannableString getSpanStr() {
        return this.spanStr;
    }

    public final void setSpanStr(SpannableString spanStr) {
        this.spanStr = spanStr;
    }

    public final int getSpecialWidth() {
        return this.specialWidth;
    }

    public final void setSpecialWidth(int specialWidth) {
        this.specialWidth = specialWidth;
    }

    public final TextView getSubmitTxt() {
        return this.submitTxt;
    }

    public final void setSubmitTxt(TextView submitTxt) {
        this.submitTxt = submitTxt;
    }
}
