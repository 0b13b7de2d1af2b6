/*
 * Shows a fixed sale dialog in the pack result layout, using its own texts. Its shop button closes
 * it and opens the earn-hints dialog; the cancel view, labeled close, only dismisses.
 */
package com.telvevel.logocore.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevel.logocore.R;
import com.telvevel.utils.BasicDialog;

/**
 * Tells of a sale on hints; its button opens the hints shop.
 */
public class SaleDialog extends BasicDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the pack result layout, leaving its image and product list views as the layout
        // defines them.
        View view = inflater.inflate(R.layout.dialog_pack_result, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.sale_title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(R.string.sale_message);
        TextView ok = view.findViewById(R.id.dialog_ok);
        ok.setText(R.string.sale_shop);
        ok.setOnClickListener(v -> {
            dismiss();
            // The earn-hints dialog is shown through this dialog's fragment manager, after the
            // dismiss call.
            PackResultDialog.showEarnHints(getFragmentManager());
        });
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        // The cancel view gets the close label here; its visibility is never changed in code.
        cancel.setText(R.string.close);
        cancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
