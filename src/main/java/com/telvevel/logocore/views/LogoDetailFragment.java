/*
 * Reads a pack id and a start index from its arguments, loads the pack's logo list when the view
 * is created, and shows one logo at a time by index. In typed mode, guess, hint and reveal go
 * through Game.answers and Game.hints; their callbacks update the message and the parent
 * PlayFragment's dashboard. In multiple-choice mode each pick moves on to the next logo; after the
 * last one the counts are saved, the result dialog opens and the back stack is popped.
 * Asynchronous work is collected in disposables and cleared with the view.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.ImageFiles;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.views.dialogs.PackResultDialog;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The screen where one logo is answered: typed, with hints and a reveal, or in multiple-choice
 * mode by picking one of its answer options, through the pack in the order its list showed.
 */
public class LogoDetailFragment extends BaseFragment {
    public static final String TAG = "LogoDetailFragment";

    /**
     * Cleared in onDestroyView, so pending answer, hint and award work is dropped along with the
     * view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    ArrayList<Logo> logos;
    private int pid;
    /**
     * Position in logos: it starts at the argument and moves forward through next or pick.
     */
    private int index;
    private Logo logo;
    private LogoHints hints;
    /**
     * Right picks made by this fragment instance; after the last logo they are added to the pack's
     * count.
     */
    private int rightAnswers;

    ImageView image;
    TextView letters;
    EditText input;
    Button guessButton;
    Button hintButton;
    Button revealButton;
    Button nextButton;
    TextView message;
    LinearLayout options;

    /**
     * Arguments are kept by the framework, so the view can be rebuilt from "pid" and "index".
     */
    public static LogoDetailFragment newInstance(int pid, int index) {
        LogoDetailFragment fragment = new LogoDetailFragment();
        Bundle args = new Bundle();
        args.putInt("pid", pid);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logo_detail, container, false);
        image = view.findViewById(R.id.logo_image);
        letters = view.findViewById(R.id.logo_letters);
        input = view.findViewById(R.id.logo_input);
        guessButton = view.findViewById(R.id.guess_button);
        hintButton = view.findViewById(R.id.hint_button);
        revealButton = view.findViewById(R.id.reveal_button);
        nextButton = view.findViewById(R.id.next_button);
        message = view.findViewById(R.id.logo_message);
        options = view.findViewById(R.id.options_container);

        pid = getArguments().getInt("pid");
        index = getArguments().getInt("index");
        // Read in both modes but used only in typed mode.
        ArrayList<Logo> buffer = Game.logos.getLogoBuffer(pid);
        if (Config.multiple_choice_mode) {
            // A play of the pack starts with none of its logos solved.
            logos = index == 0 ? Game.logos.getPackLogosAndResetAnswers(pid) : Game.logos.getPackLogosArray(pid);
        } else {
            // Prefers the buffer so that index points into the same order the list screen used;
            // without one, the pack's own array is used.
            logos = buffer != null ? buffer : Game.logos.getPackLogosArray(pid);
        }

        guessButton.setOnClickListener(v -> guess());
        hintButton.setOnClickListener(v -> useHint());
        revealButton.setOnClickListener(v -> reveal());
        nextButton.setOnClickListener(v -> next());
        // Listeners are attached before the first logo shows. index must lie within logos, or get
        // throws IndexOutOfBoundsException.
        showLogo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    private void showLogo() {
        logo = logos.get(index);
        hints = Game.hints.getLogoHints(logo);
        showImage(logo.getImageUrl());
        message.setText("");
        input.setText("");
        boolean typed = !Config.multiple_choice_mode;
        input.setVisibility(typed ? View.VISIBLE : View.GONE);
        guessButton.setVisibility(typed ? View.VISIBLE : View.GONE);
        hintButton.setVisibility(typed ? View.VISIBLE : View.GONE);
        revealButton.setVisibility(typed ? View.VISIBLE : View.GONE);
        // Next shows only in typed mode and only when the pack has a later logo.
        nextButton.setVisibility(!Config.multiple_choice_mode && Game.logos.hasPackNextLogo(pid, index) ? View.VISIBLE : View.GONE);
        // Removes the previous logo's option buttons before new ones are added.
        options.removeAllViews();
        if (!typed) {
            letters.setText("");
            // Split takes a regex, so '|' is escaped. "A|B|C" gives three buttons, each of which
            // captures its own option text.
            for (String option : logo.getAnswerOptions().split("\\|")) {
                Button button = new Button(getContext());
                button.setText(option);
                button.setOnClickListener(v -> pick(option));
                options.addView(button);
            }
        } else if (logo.isSolved()) {
            showSolved();
        } else {
            showLetters();
        }
    }

    /**
     * The downloaded file of the image where there is one, else its URL.
     */
    private void showImage(String url) {
        String path = ImageFiles.getFilePath(url);
        ImageLoader.getInstance().displayImage(ImageFiles.exists(path) ? "file://" + path : url, image);
    }

    private void showLetters() {
        String current = hints.getCurrent();
        // With no hint progress yet, the letters are left blank.
        letters.setText(current == null ? "" : current);
    }

    /**
     * Switches to the answer image and hides the answering controls; the next button is left as
     * showLogo set it.
     */
    private void showSolved() {
        letters.setText(logo.getName());
        showImage(logo.getAnswerImageUrl());
        input.setVisibility(View.GONE);
        guessButton.setVisibility(View.GONE);
        hintButton.setVisibility(View.GONE);
        revealButton.setVisibility(View.GONE);
    }

    final void guess() {
        String answer = input.getText().toString().trim();
        // Blank or whitespace-only input gets a message and makes no answer call.
        if (answer.isEmpty()) {
            message.setText(R.string.answer_empty);
            return;
        }
        Game.answers.processAnswer(logo, hints, answer, disposables, solved -> {
            // The callback can arrive after the view is gone, and then nothing is touched.
            if (getView() == null) return;
            if (!solved) {
                message.setText(R.string.answer_wrong);
                return;
            }
            showSolved();
            // Hints awarded for this answer, read from the user. With 3, "[amount]" becomes "3";
            // with 0, the plain right-answer text is shown.
            int awarded = Game.user.getLastAwardedHintsAmount();
            message.setText(awarded > 0
                    ? ResourceUtils.getString(R.string.answer_right_hints).replace("[amount]", String.valueOf(awarded))
                    : ResourceUtils.getString(R.string.answer_right));
            // Only the daily puzzle's pack earns the extra award.
            if (pid == Config.daily_puzzle_pid) completeDaily();
            refreshDashboard();
        });
    }

    /**
     * Today's puzzle solved: it is done for today, and its hints are given.
     */
    private void completeDaily() {
        // The puzzle is marked done before the award starts. When the award finishes, its message
        // replaces the right-answer message.
        Game.daily_puzzle.dailyComplete();
        Game.user.awardHints(Config.daily_hints_amount, disposables, () -> {
            if (getView() != null) {
                message.setText(ResourceUtils.getString(R.string.daily_puzzle_solved)
                        .replace("[amount]", String.valueOf(Config.daily_hints_amount)));
            }
        });
    }

    final void useHint() {
        // At least one hint must be held before one can be added.
        if (Game.user.getHintsCount() < 1) {
            message.setText(R.string.not_enough_hints);
            return;
        }
        // When addHint refuses, the method returns before useHint, so no hint is spent.
        if (!hints.addHint()) return;
        Game.hints.useHint(hints, disposables);
        showLetters();
        refreshDashboard();
    }

    final void reveal() {
        // Needs as many hints as Config.reveal_cost; for example, with a cost of 3 and 2 hints
        // held, the reveal is refused.
        if (Game.user.getHintsCount() < Config.reveal_cost) {
            message.setText(R.string.not_enough_hints);
            return;
        }
        hints.reveal();
        Game.hints.useReveal(hints, disposables);
        // Records on the user that a reveal has been used.
        Game.user.setRevealUsed(true);
        showLetters();
        refreshDashboard();
    }

    final void next() {
        // At the last logo this does nothing, so index stays in range.
        if (!Game.logos.hasPackNextLogo(pid, index)) return;
        index++;
        showLogo();
    }

    /**
     * Multiple-choice: the pick is answered and the pack moves on; after its last logo the pack's
     * best count is kept, its result shows and the packs screen comes back.
     */
    final void pick(String option) {
        // The pack is fetched before the answer, and the callback updates that same object.
        Pack pack = Game.packs.getPack(pid);
        Game.answers.processAnswer(logo, hints, option, disposables, solved -> {
            if (solved) rightAnswers++;
            // Progress counts logos answered so far; after the third pick it is 3.
            pack.setProgress(index + 1);
            // With 10 logos, the pick at index 9 gives 10, which is not below 10, so the run
            // finishes. index still advances when the view is gone, so it stays in step with the
            // answers.
            if (index + 1 < logos.size()) {
                index++;
                if (getView() != null) showLogo();
                return;
            }
            // Read before the counts change, so updateAnswersCount gets the old best alongside the
            // new count.
            int previousBest = pack.getBestAnswersCount();
            // Adds this run's right picks to the pack's count, which is reset to 0 when the pack
            // is completed, and then sets best to that count. A count of 0 with 7 right gives a
            // count of 7 and a best of 7.
            pack.setAnswersCount(pack.getAnswersCount() + rightAnswers);
            pack.setBestAnswersCount(pack.getAnswersCount());
            Game.answers.updateAnswersCount(pack, previousBest);
            // When the fragment is detached, the counts are still saved, but no dialog is shown
            // and nothing is popped.
            if (getFragmentManager() == null) return;
            PackResultDialog.showResult(this, pack);
            // After the result is shown, this screen is popped so the packs screen comes back.
            getFragmentManager().popBackStack();
        });
    }

    private void refreshDashboard() {
        // Only a PlayFragment parent has a dashboard to refresh; with any other parent this does
        // nothing.
        if (getParentFragment() instanceof PlayFragment) ((PlayFragment) getParentFragment()).refreshDashboard();
    }
}
