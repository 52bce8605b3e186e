package app.listeners;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torvavel.childphonecontrol.PasswordActivity;

import actions.ActionCallback;
import alert.DialogController;
import menu.CollapsibleMenuItem;
import toolbar.ToolbarMenuHolder;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object target;


    public ActionClickListener2(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PasswordActivity passwordActivity = (PasswordActivity) this.target;
                if (passwordActivity.passwordInput.getText().toString().equals("1234")) {
                    Toast.makeText(passwordActivity, "Access granted", 0).show();
                    passwordActivity.finish();
                } else {
                    Toast.makeText(passwordActivity, "Incorrect password", 0).show();
                }
                return;
            }
            case 1:
                com.google.android.material.datepicker.j_2 picker = (com.google.android.material.datepicker.j_2) this.target;
                int i = picker.a0;
                if (i == 2) {
                    picker.H(1);
                    return;
                } else if (i == 1) {
                    picker.H(2);
                    return;
                } else {
                    return;
                }
            case 2:
                DialogController dialogController = (DialogController) this.target;
                // Send the message bound to the clicked button, then dismiss the dialog
                Message message = null;
                if (view == dialogController.firstButton && dialogController.firstButtonMessage != null) {
                    message = Message.obtain(dialogController.firstButtonMessage);
                } else if (view != dialogController.secondButton || dialogController.secondButtonMessage == null) {
                    if (view == dialogController.thirdButton && dialogController.thirdButtonMessage != null) {
                        message = Message.obtain(dialogController.thirdButtonMessage);
                    }
                } else {
                    message = Message.obtain(dialogController.secondButtonMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                dialogController.handler.obtainMessage(1, dialogController.dialog).sendToTarget();
                return;
            case 3:
                ((ActionCallback) this.target).close();
                return;
            default:
                ToolbarMenuHolder toolbarMenuHolder = ((Toolbar) this.target).P;
                CollapsibleMenuItem collapsibleMenuItem = toolbarMenuHolder == null ? null : toolbarMenuHolder.expandedItem;
                if (collapsibleMenuItem != null) {
                    collapsibleMenuItem.collapseActionView();
                    return;
                }
                return;
        }
    }
}
