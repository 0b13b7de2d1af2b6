/*
 * One dialog fragment class serves every game message. Each static factory builds an instance
 * through create, sets the extra fields, and shows it under the shared TAG. onCreateView later
 * reads those fields to fill the layout: it adds one purchase button per product and wires OK to
 * dismiss before running its action. The daily reminder picks one of three messages from the daily
 * puzzle state and the player's solved count.
 */
package com.telvevel.logocore.views.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.R;
import com.telvevel.logocore.billing.Product;
import com.telvevel.logocore.billing.ProductCatalog;
import com.telvevel.logocore.billing.PurchaseHost;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.DailyPuzzleModel;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.views.LogoDetailFragment;
import com.telvevel.utils.BasicDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game's message dialogs: a title, a message, an optional image or list of products, and an
 * OK button with its action; some have a cancel button.
 */
public class PackResultDialog extends BasicDialog {
    public static final String TAG = "PackResultDialog";

    private String title;
    private String message;
    private String okText;
    /**
     * Null means no cancel button; onCreateView hides the view in that case.
     */
    private String cancelText;
    /**
     * Runs after the dialog is dismissed on OK; when null, OK only closes the dialog.
     */
    private Runnable onOk;
    /**
     * Only a non-null URL makes the image view visible and loads it; otherwise the view is left as
     * the layout defines it.
     */
    private String imageUrl;
    /**
     * Starts empty, so no purchase buttons appear unless showEarnHints adds products.
     */
    private List<Product> products = new ArrayList<>();

    /**
     * Title and OK text are string resource ids, but the message is passed in already built, since
     * most messages have their placeholders replaced first.
     */
    private static PackResultDialog create(int title, String message, int okText) {
        PackResultDialog dialog = new PackResultDialog();
        dialog.title = ResourceUtils.getString(title);
        dialog.message = message;
        dialog.okText = ResourceUtils.getString(okText);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base dialog's onCreateView is called, but its returned view is not used; this layout
        // is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_pack_result, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        ImageView image = view.findViewById(R.id.dialog_image);
        if (imageUrl != null) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUrl, image);
        }
        LinearLayout list = view.findViewById(R.id.dialog_list);
        for (Product product : products) {
            // Buttons are created in code, one per product, each labeled with that product's hint
            // amount.
            Button button = new Button(getContext());
            button.setText(ResourceUtils.getString(R.string.earn_hints_product).replace("[amount]", String.valueOf(product.getHints())));
            // The hosting activity must implement PurchaseHost, or this cast fails when a product
            // button is pressed.
            button.setOnClickListener(v -> ((PurchaseHost) getActivity()).getBilling().purchase(product));
            list.addView(button);
        }
        TextView ok = view.findViewById(R.id.dialog_ok);
        ok.setText(okText);
        ok.setOnClickListener(v -> {
            // Dismiss comes first, so the action, such as the transaction that opens the daily
            // logo, runs after the dialog is closed.
            dismiss();
            if (onOk != null) onOk.run();
        });
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        // cancelText controls both visibility and label; within this class only showLogoutConfirm
        // sets it.
        cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * Today's logo with its free letters, and a button that plays it; while it is locked, how many
     * more solved logos unlock it; the countdown while it is done for today.
     */
    public static void showDailyReminder(final FragmentManager fm) {
        // The reminder time is recorded before the content is chosen, so it is stamped for the
        // locked and done variants as well.
        Game.daily_puzzle.setLastReminderShown(System.currentTimeMillis());
        Logo logo = Game.daily_puzzle.getLogo();
        PackResultDialog dialog;
        // The cases are checked in order: daily puzzle available, player still below the unlock
        // amount, and otherwise done for today with a countdown.
        if (Game.daily_puzzle.isDailyAvailable()) {
            dialog = create(R.string.daily_puzzle_title, ResourceUtils.getString(R.string.daily_reminder_message)
                    .replace("[letters]", DailyPuzzleModel.getLogoFreeLettersUnderscored(logo))
                    .replace("[amount]", String.valueOf(Config.daily_hints_amount)), R.string.play_daily);
            dialog.imageUrl = logo.getImageUrl();
            // The lambda captures fm, so the transaction to the daily logo's detail screen runs on
            // that manager only when OK is pressed.
            dialog.onOk = () -> fm.beginTransaction()
                    .replace(R.id.main_fragment_container,
                            LogoDetailFragment.newInstance(Config.daily_puzzle_pid, Game.daily_puzzle.getDailyNumberIndex()),
                            LogoDetailFragment.TAG)
                    .addToBackStack(LogoDetailFragment.TAG)
                    .commit();
        } else if (Game.user.getSolvedCount() < Config.daily_puzzle_unlock_amount) {
            // Example: an unlock amount of 20 with 12 solved shows 8 more to solve.
            dialog = create(R.string.daily_puzzle_title, ResourceUtils.getString(R.string.daily_puzzle_unlock)
                    .replace("[solved_count]", String.valueOf(Config.daily_puzzle_unlock_amount - Game.user.getSolvedCount()))
                    .replace("[object_plural_lower]", ResourceUtils.getString(R.string.object_plural_name_lc)), R.string.close);
        } else {
            dialog = create(R.string.daily_puzzle_title, ResourceUtils.getString(R.string.daily_puzzle_done)
                    .replace("[time]", Game.daily_puzzle.getTimeTillDailyUnlockText()), R.string.close);
        }
        dialog.show(fm, TAG);
    }

    public static void showLogoutConfirm(FragmentManager fm, Runnable onConfirm) {
        PackResultDialog dialog = create(R.string.logout_title, ResourceUtils.getString(R.string.logout_message), R.string.logout);
        dialog.cancelText = ResourceUtils.getString(R.string.cancel);
        // OK dismisses and then runs onConfirm, while cancel only dismisses.
        dialog.onOk = onConfirm;
        dialog.show(fm, TAG);
    }

    /**
     * The hint products, each bought through billing.
     */
    public static void showEarnHints(FragmentManager fm) {
        PackResultDialog dialog = create(R.string.earn_hints_title, ResourceUtils.getString(R.string.earn_hints_message), R.string.close);
        // Only products that give hints are listed, in the catalog's order.
        for (Product product : ProductCatalog.getProducts()) {
            if (product.getHints() > 0) dialog.products.add(product);
        }
        dialog.show(fm, TAG);
    }

    /**
     * The current type's completed packs.
     */
    public static void showTrophies(FragmentManager fm) {
        int tid = Game.getTypeId();
        StringBuilder names = new StringBuilder();
        for (Pack pack : Game.packs.getPacksListByType(tid)) {
            // Each completed name is appended after a newline, so the names follow the message one
            // per line.
            if (pack.isCompleted()) names.append('\n').append(pack.getName());
        }
        // The total is the size of the type's pack list, while the completed count comes from the
        // packs model's own count.
        String message = ResourceUtils.getString(R.string.trophies_message)
                .replace("[completed]", String.valueOf(Game.packs.getCompletedPacksCountByType(tid)))
                .replace("[total]", String.valueOf(Game.packs.getPacksListByType(tid).size())) + names;
        create(R.string.trophies_title, message, R.string.close).show(fm, TAG);
    }

    public static void showPerfectScore(Fragment fragment) {
        create(R.string.perfect_title, ResourceUtils.getString(R.string.perfect_message), R.string.close)
                .show(fragment.getFragmentManager(), TAG);
    }

    public static void showRetakeTimer(Fragment fragment, Pack pack) {
        // Truncates the remaining time to whole minutes, adds one, and never goes below one. For
        // example, 90 s gives 2, 60 s also gives 2, and zero or negative gives 1.
        long minutes = Math.max(1, TimeUnit.MILLISECONDS.toMinutes(pack.calcRetakeAvailableIn()) + 1);
        create(R.string.retake_title, ResourceUtils.getString(R.string.retake_message)
                .replace("[minutes]", String.valueOf(minutes))
                .replace("[best]", String.valueOf(pack.getBestAnswersCount()))
                .replace("[total]", String.valueOf(pack.getLogosCount())), R.string.close)
                .show(fragment.getFragmentManager(), TAG);
    }

    public static void showResult(Fragment fragment, Pack pack) {
        // Shows the pack's best answers count over its logo count.
        create(R.string.result_title, ResourceUtils.getString(R.string.result_message)
                .replace("[best]", String.valueOf(pack.getBestAnswersCount()))
                .replace("[total]", String.valueOf(pack.getLogosCount())), R.string.close)
                .show(fragment.getFragmentManager(), TAG);
    }
}
