/*
 * Keeps the player's solved logos as ANSWER rows keyed by user, pack and logo, with in-memory
 * caches of per-pack answers, per-pack and per-type solve counts, and a logo-to-answer log. Counts
 * are built from the database at construction and on reload, then adjusted in place as answers are
 * processed or packs report new totals. processAnswer checks a guess by exact match or by spelling
 * closeness, then saves it in the background, updates the caches and the score, and notifies
 * observers. Static helpers take or open a database handle and act on the ANSWER table directly,
 * without touching any instance caches.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.telvevel.logocore.AppContext;
import com.telvevel.logocore.helpers.database.AnswerSaver;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.Answer;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResultSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class AnswersModel extends Observable {

    private static final String PREF_FILE = "AnswersModel";
    private static final String TAG = "AnswersModel";

    public static final String OBS_ANSWERS_MODEL_RELOAD = "answer_model_reload";
    public static final String OBS_ANSWERS_MODEL_UPDATE_ANS_COUNT = "answer_model_update_ans_count";

    // LinkedHashMap<LID, Answer> by PID
    private ConcurrentHashMap<Integer, LinkedHashMap<Integer, Answer>> answersByPack = new ConcurrentHashMap<>();
    /**
     * Solved count per PID; in multiple choice mode it is replaced from Pack totals by
     * updateAnswersCount.
     */
    private LinkedHashMap<Integer, Integer> packsAnswersCounts = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Integer> packsBestAnswersCounts = new LinkedHashMap<>();
    /**
     * Solved count per TID, built as the sum of its packs' counts, so it must be kept in step
     * whenever a pack count changes.
     */
    private LinkedHashMap<Integer, Integer> typesAnswersCounts = new LinkedHashMap<>();
    /**
     * LID to answer id, filled by logAnswer; getAnswerLog hands out this same map.
     */
    private LinkedHashMap<Integer, Integer> answerLog = new LinkedHashMap<>();

    public AnswersModel(long uid) {
        // Counts are loaded eagerly here; per-pack answer lists are only loaded on demand by
        // getPackAnswers.
        fetchPacksCounts(uid);
    }

    public static void resetAnswersByPack(int pid){
        SQLiteDatabase db  = DatabaseManager.getInstance().openDatabase();
        sync_resetAnswersByPack(db, pid);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Takes an already open database so it can run inside a caller's transaction; it deletes rows
     * for the current Game.user, whatever UID the caller holds.
     */
    public static void sync_resetAnswersByPack(SQLiteDatabase db, int pid) {
        db.delete("ANSWER", "UID=? and PID=?", new String[]{String.valueOf(Game.user.getUserId()), String.valueOf(pid)});
    }

    public static void resetAnswers() {
        SQLiteDatabase db  = DatabaseManager.getInstance().openDatabase();
        db.delete("ANSWER", "UID = "+Game.user.getUserId(), null);
        DatabaseManager.getInstance().closeDatabase();
    }

    private static boolean isAlphaNumeric(char letter, String lang){
        // A letter of the language's alphabet or a digit
        return Game.languages.getLanguageById(lang).getAlphbet().indexOf(letter) != -1 || (letter >= '0' && letter <= '9');
    }

    public static ArrayList<Answer> sync_dbFetchAll(SQLiteDatabase db, long uid) {
        ArrayList<Answer> list = new ArrayList<>();
        String[] cols = {"UID", "PID", "LID"};
        String multiple_choice_packs = "";
        if(Config.multiple_choice_mode){
            // In multiple choice mode only answers from completed packs are returned, by adding a
            // PID IN list built from Game.packs.
            multiple_choice_packs = " AND pid IN ("+ TextUtils.join(",", Game.packs.getCompletedPacksIds().toArray())+")";
        }
        Cursor cursor = db.query("ANSWER", cols, "UID = " + uid + multiple_choice_packs, null, null, null, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                Answer a = new Answer(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2));
                list.add(a);
                cursor.moveToNext();
            }
        }catch(CursorIndexOutOfBoundsException e){
            // The exception is caught so the rows read before the failure are still returned.
            Log.e(TAG,"Cursor out of bound while fetching all answers!");
        }
        cursor.close();

        return list;
    }

    public static void sync_dbSave(SQLiteDatabase db, long uid, int pid, int lid){
        dbSave(db, uid, pid, lid);
    }

    public static void dbUpdateUserUid(SQLiteDatabase db, long fromUserUid, long toUserUid) {
        ContentValues cv;
        cv = new ContentValues();
        cv.put("UID", toUserUid);
        // Moves every answer from one user id to another, for example when a local user is
        // replaced by a signed-in one.
        db.update("ANSWER", cv, "UID = " + fromUserUid, null);
    }

    // replace into table if duplicated
    public static void dbSave(SQLiteDatabase db, long uid, int pid, int lid) {
        ContentValues cv = new ContentValues();
        cv.put("UID", uid);
        cv.put("PID", pid);
        cv.put("LID", lid);
        db.replace("ANSWER", null, cv);
    }

    public void fetchPacksCounts(long uid){
        // The LEFT OUTER JOIN keeps answers whose logo is missing or not enabled, but they land in
        // a group whose B.PID is null rather than under their real pack.
        String sql = "SELECT B.PID, COUNT(*) FROM ANSWER A LEFT OUTER JOIN CONTENT.LOGOS B ON (A.LID = B.LID AND B.ENABLED = 'y') WHERE A.UID = "
                + uid + " GROUP BY B.PID";

        Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packsAnswersCounts.put(cursor.getInt(0), cursor.getInt(1));
            cursor.moveToNext();
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        // For each pack, its count (best count in multiple choice mode, else the count just read)
        // is added to its type; for example packs 1 and 2 of type 3 with 5 and 2 answers give type
        // 3 a total of 7.
        for(ContentValues cv : PacksModel.getRawPacks()){
            int pid = cv.getAsInteger("PID");
            int tid = cv.getAsInteger("TID");
            int count;
            if(Config.multiple_choice_mode){
                count = Pack.getBestAnswersCount(pid);
                packsBestAnswersCounts.put(pid, count);
            }else{
                // This relies on packsAnswersCounts having been filled by the query above.
                count = getPackAnswersCount(pid);
            }

            // Packs with no answers add no entry, so a type with no solved logos has no key and
            // getTypeAnswersCount returns 0 for it.
            if(count > 0){
                if(typesAnswersCounts.containsKey(tid)){
                    count += typesAnswersCounts.get(tid);
                    typesAnswersCounts.put(tid, count);
                }else
                    typesAnswersCounts.put(tid, count);
            }

        }
    }

    public void fetch(long uid, int pid, List<Integer> answerable_lids) {
        SQLiteDatabase db  = DatabaseManager.getInstance().openDatabase();
        String[] cols = {"UID", "PID", "LID"};
        LinkedHashMap<Integer, Answer> list = new LinkedHashMap<>();

        // Locks the caller's list so it cannot change while it is joined into the IN clause; the
        // pack's cached map is replaced, not merged.
        synchronized (answerable_lids) {
            Cursor cursor = db.query("ANSWER", cols, "UID = " + uid + " and LID in ("+ TextUtils.join(",",answerable_lids)+")", null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Answer a = new Answer(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2));
                list.put(a.getLid(), a);
                cursor.moveToNext();
            }
            cursor.close();

            answersByPack.put(pid, list);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private void fetchFromSharedPref(long uid, int pid){
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String sharedPrefKey = uid + "_" + pid;
        String rawLog = sp.getString(sharedPrefKey, "");
        // The log is a comma separated list of LIDs under the key "uid_pid"; for example "12,15"
        // gives two answers and a pack count of 2.
        String[] answersLids = (rawLog.isEmpty() ? new String[0] : rawLog.split(","));

        List<String> lids = Arrays.asList(answersLids);
        LinkedHashMap<Integer, Answer> list = new LinkedHashMap<>();

        for(int i=0;i< lids.size(); i++) {
            Answer a = new Answer(uid, pid, Integer.parseInt(lids.get(i)));
            list.put(a.getLid(), a);
        }
        packsAnswersCounts.put(pid, lids.size());
        answersByPack.put(pid, list);
    }

    public void reload(final long uid) {
        AppUtils.log(TAG, "Reload");
        // Maps are replaced rather than cleared, so any map previously returned by getPackAnswers
        // keeps its old contents.
        answersByPack = new ConcurrentHashMap<>();
        packsAnswersCounts = new LinkedHashMap<>();
        typesAnswersCounts = new LinkedHashMap<>();

        fetchPacksCounts(uid);

        // Packs and logos refresh from this model, so they must run after the counts above are
        // rebuilt and before observers are told.
        Game.packs.reloadAnsCount();
        Game.logos.reloadSolvedStatus();
        // Notify observers
        setChanged();
        notifyObservers(OBS_ANSWERS_MODEL_RELOAD);
    }

    /**
     * The save runs through AnswerSaver. onSaved may be null; otherwise it receives the handle
     * returned by subscribeWith.
     */
    public void saveAnswer(long uid, int pid, int lid, CompositeDisposable onSaved){
        // The save runs on the io scheduler and its result is delivered on the Android main
        // thread; the answer is treated as solved by processAnswer before this finishes.
        Disposable subscription = AnswerSaver
                .save(uid, pid, lid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultSubscriber<Void>() {
                });
        if(onSaved != null) {
            onSaved.add(subscription);
        }
    }


    private void saveToSharePref(long uid, int pid, int lid){

        // log the given lid
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String sharedPrefKey = uid + "_" + pid;
        String rawLog = sp.getString(uid + "_" + pid, "");
        String[] answersLids = (rawLog.isEmpty() ? new String[0] : rawLog.split(","));
        List<String> lids = new ArrayList<>(Arrays.asList(answersLids));
        // A LID already in the list is not added again, so the log never holds duplicates; apply
        // writes the change in the background.
        if(lids.contains(""+lid)) return;

        lids.add(""+lid);
        sp.edit().putString(sharedPrefKey, TextUtils.join(",", lids)).apply();
    }

    public LinkedHashMap<Integer, Answer> getPackAnswers(long uid, int pid, List<Integer> answerable_lids) {
        // The list of answerable LIDs is only used for the first request per pack; later calls
        // return the cached map, which processAnswer also adds to.
        if(!answersByPack.containsKey(pid)) fetch(uid, pid, answerable_lids);
        return answersByPack.get(pid);
    }

    public int getTypeAnswersCount(int tid) {
        if(typesAnswersCounts.containsKey(tid)){
            return typesAnswersCounts.get(tid);
        }
        return 0;
    }

    public int getPackAnswersCount(int pid) {
        if(packsAnswersCounts.containsKey(pid)) {
            return packsAnswersCounts.get(pid);
        }
        return 0;
    }

    public boolean checkAnswerWithoutProcess(Logo logo, LogoHints hints, String answer){
        // Uppercasing with Locale.ENGLISH keeps the comparison independent of the device locale;
        // the check has no side effects, unlike processAnswer.
        answer = answer.toUpperCase(Locale.ENGLISH);
        if(logo.getName().toUpperCase(Locale.ENGLISH).equals(answer)){
            return true;
        }else if(isClose(logo, hints, answer)) {
            return true;
        }
        return false;
    }

    public interface ProcessAnswerCallback{
        void onProcessed(boolean solved);
    }

    public void processAnswer(final Logo logo, final LogoHints hints, String answer, CompositeDisposable dispatcher, final ProcessAnswerCallback callback){

        // Both sides are uppercased in the English locale so case never affects the match or the
        // closeness distance.
        answer = answer.toUpperCase(Locale.ENGLISH);

        final long uid = Game.user.getUserId();
        final int pid = logo.getPid();
        final int lid = logo.getLid();
        // callback(true if right answer, else return false)
        if(logo.getName().toUpperCase(Locale.ENGLISH).equals(answer)){
            /// RIGHT ANSWER
        }else if(isClose(logo, hints, answer)){
            /// CLOSE ANSWER
        }else{
            // WRONG OR NOT CLOSE
            callback.onProcessed(false);
            return;
        }

        // From here on the answer counts as solved, both for exact and close guesses.
        logo.setSolved(true);

        Answer newAnswer = new Answer(uid, pid, lid);
        saveAnswer(uid, pid, lid, dispatcher);

        // Caches it
        if(answersByPack.containsKey(newAnswer.getPid())){
            answersByPack.get(newAnswer.getPid()).put(newAnswer.getLid(), newAnswer);
        }else{
            LinkedHashMap<Integer, Answer> packAnswers = new LinkedHashMap<>();
            packAnswers.put(newAnswer.getLid(), newAnswer);
            answersByPack.put(logo.getPid(), packAnswers);
        }
        // In multiple choice mode counts are not incremented here; they come from pack best counts
        // through updateAnswersCount.
        if(!Config.multiple_choice_mode){
            int packCount = 0;
            if(packsAnswersCounts.containsKey(logo.getPid()))
                packCount = packsAnswersCounts.get(logo.getPid());
            // Each call adds one to the pack and to its type, read from Game.packs, whether or not
            // this LID was already cached.
            packsAnswersCounts.put(logo.getPid(), packCount+1);

            int tid = Game.packs.getPack(logo.getPid()).getTid();
            int typeCount = 0;
            if(typesAnswersCounts.containsKey(tid))
                typeCount = typesAnswersCounts.get(tid);
            typesAnswersCounts.put(tid, typeCount+1);
        }

        // Observers and the callback are only reached after the score update completes, and
        // observers receive the solved Logo itself as the argument.
        Game.user.updateScore(logo, dispatcher, new UserModel.UpdateScoreCallback() {
            @Override
            public void onScoreUpdated() {
                setChanged();
                notifyObservers(logo);
                Config.logo_solved_since_last_synced += 1;
                callback.onProcessed(true);
            }
        });
    }

    public void updateAnswersCount(Pack pack, int current_pack_ans_count){
        int pid = pack.getPid();
        int tid = pack.getTid();

        // replace pack ans counts
        packsAnswersCounts.put(pid, pack.getAnswersCount());

        // update the best score version
        int count = pack.getBestAnswersCount();
        packsBestAnswersCounts.put(pid, count);

        // A best count of zero leaves the type total untouched.
        if(count > 0){
            // update the types counts too
            if(typesAnswersCounts.containsKey(tid)){
                // The pack's old share is swapped for the new one; for example a type total of 20
                // where this pack had 5 and now has 8 becomes 23.
                int type_ans_count = typesAnswersCounts.get(tid) - current_pack_ans_count + count;
                typesAnswersCounts.put(tid, type_ans_count);
            }else{
                typesAnswersCounts.put(tid, count);
            }
        }

        setChanged();
        notifyObservers(OBS_ANSWERS_MODEL_UPDATE_ANS_COUNT);
    }

    public void resetAnswersCount(Pack pack){
        int pid = pack.getPid();
        int tid = pack.getTid();

        int packCount = 0;
        if(packsAnswersCounts.containsKey(pid))
            packCount = packsAnswersCounts.get(pid);
        packsAnswersCounts.put(pid, 0);

        int typeCount = 0;
        if(typesAnswersCounts.containsKey(tid))
            typeCount = typesAnswersCounts.get(tid);

        // The pack's previous count is removed from its type; for example type 20 with pack 5
        // becomes 15 and the pack becomes 0. No observers are notified here.
        typesAnswersCounts.put(tid, typeCount-packCount);
    }

    /**
     * Spell checker
     */
    private boolean isClose(Logo logo, LogoHints hints, String answer) {
        // With spell assist off, only exact matches are accepted.
        if(!Config.spell_assist_enabled) return false;

        final String full_answer = logo.getName().toUpperCase(Locale.ENGLISH);
        final String[] full_words = full_answer.split(" ");
        final String[] player_words = answer.split(" ");
        String[] hint_words = new String[0];
        String full_hint = hints.getCurrent();
        if (full_hint != null) hint_words = full_hint.split(" ");

        int length_to_check = 0;
        for (int i = 0; i < full_words.length; i++) {
            // First letter must be valid (and the answer must have this word)
            if(i >= player_words.length || player_words[i].isEmpty() || full_words[i].charAt(0) != player_words[i].charAt(0)) return false;
            int letters_to_check = 0;

            // Only letters in the language alphabet or digits that are not already revealed by the
            // current hint count; a hint character other than '_' marks a revealed position.
            for (int j = 0; j < full_words[i].length(); j++) {
                // Check if this is hinted
                boolean hinted = ( hint_words.length >= i+1 &&
                        hint_words[i].length() >= j+1 &&
                        hint_words[i].charAt(j) != '_');

                // If letter is alphanumeric and unhinted - consider as length
                boolean word_valid = isAlphaNumeric(full_words[i].charAt(j), logo.getLang());
                if (word_valid && !hinted) {
                    letters_to_check++;
                }
            }

            // if word too small ignore
            if (letters_to_check >= Config.spell_assist_min_word_size) {
                // Words shorter than the minimum size add nothing, so a name made only of short
                // words gets no allowance for mistakes.
                length_to_check += letters_to_check;
            }
        }

        // keep some room for error calculation
        int allowance = (int) Math.floor(length_to_check/ Config.spell_assist_letters_per_mistake);

        // The distance is taken over whole strings including spaces; for example 10 counted
        // letters with 4 letters per mistake allow 2 edits.
        return checkAnswerCloseness(answer,full_answer) <= allowance;
    }

    /**
     * Returns the optimal string alignment distance: insertions, deletions, substitutions and
     * swaps of two neighbouring letters each cost one, so HOUES against HOUSE gives 1.
     */
    private int checkAnswerCloseness(String player_answer, String full_word){
        final int L1 = player_answer.length();
        final int L2 = full_word.length();

        // An empty string is as far as the other string's length.
        if(L1 == 0) return L2;
        if(L2 == 0) return L1;

        // Fills both sides
        final int size = Math.max(L1, L2)+1;
        // Only rows 0 to L1 are allocated, each wide enough for the longer string plus the empty
        // prefix.
        final int[][] distances = new int[size][];
        for(int i=L1; i>=0; i--) distances[i] = new int[size];
        for(int i=L1; i>=0; i--) distances[i][0] = i;
        for(int j=L2; j>=0; j--) distances[0][j] = j;

        // calculates the distance matrix (Damerau Levenshtein (DL) OSA algo.)
        int cost;
        for (int i = 1; i <= L1; i++) {
            char s_i = player_answer.charAt(i - 1);
            for (int j = 1; j <= L2; j++) {
                char t_j = full_word.charAt(j - 1);

                // Returns the answer's length when the distance at (i, i) exceeds 4
                if(i==j && distances[i][j] > 4) return L1;

                cost = (s_i == t_j) ? 0 : 1;

                int deletion      = distances[i-1][j] + 1;
                int insertion     = distances[i][j-1] + 1;
                int substitution  = distances[i-1][j-1] + cost;

                int _min = (insertion < deletion) ? insertion : deletion;
                _min = (substitution < _min) ? substitution : _min;
                distances[i][j] = _min;

                // LD extra step (DL): Transposition!
                if (i > 1 && j > 1 && s_i == full_word.charAt(j - 2) && player_answer.charAt(i - 2) == t_j) {
                    distances[i][j] = Math.min(distances[i][j], distances[i - 2][j - 2] + cost);
                }
            }
        }

        return distances[L1][L2];
    }


    public void logAnswer(Integer lid, Integer aid) {
        answerLog.put(lid, aid);
    }

    public LinkedHashMap<Integer, Integer> getAnswerLog(){
        return answerLog;
    }

}
