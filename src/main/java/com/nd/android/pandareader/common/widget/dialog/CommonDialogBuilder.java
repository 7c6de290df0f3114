/*
 * Wraps a CommonDialog that is created in the constructor. Each setter applies its value to that
 * dialog at once and returns the builder for chaining, and create hands back that same instance.
 * Button text comes either from the context's string resources or from a given sequence.
 * setSingleChoiceItems builds a ListView from a text array and installs it as the dialog's view.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Builds a CommonDialog. The dialog exists from the start, so what is set after create() still
 * reaches it.
 */
public class CommonDialogBuilder {
    private final Context context;
    private final CommonDialog dialog;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        this.dialog = new CommonDialog(context);
    }

    public CommonDialogBuilder setTitle(int titleId) {
        dialog.setTitle(titleId);
        return this;
    }

    public CommonDialogBuilder setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public CommonDialogBuilder setView(View view) {
        dialog.setView(view);
        return this;
    }

    public CommonDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // The text is resolved with getText, so styled string resources keep their spans.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(textId), listener);
        return this;
    }

    public CommonDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public CommonDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** A list of the array's items with one checked; a tap tells the listener the item's index. */
    public CommonDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getTextArray(itemsId)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(checkedItem, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The dialog is passed as the DialogInterface and the row's position as which.
                    // Nothing here dismisses the dialog, so the listener must do that if a tap
                    // should close it.
                    listener.onClick(dialog, position);
                }
            }
        });
        // Goes through setView, so the list replaces any view set earlier, and a later setView
        // replaces the list.
        return setView(list);
    }

    public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Returns the one dialog built in the constructor; every call gives the same object.
     */
    public CommonDialog create() {
        return dialog;
    }
}
