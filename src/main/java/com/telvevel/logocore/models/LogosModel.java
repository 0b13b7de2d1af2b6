/*
 * Loads a pack's enabled logos from the LOGOS table, with LOGOS_LANGS text for the current
 * language laid over them, and caches them by pack ID so later lookups skip the database. Solved
 * flags come from Game.answers when a pack is fetched and are kept current by observing that
 * model. reload drops the cache and notifies this model's own observers. The static sync_ helpers
 * write rows through a database handle the caller has already opened. A sorted logo order can be
 * saved per pack, in memory and in preferences, and is rebuilt from preferences only while it
 * still matches the cached pack.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.AppContext;
import com.telvevel.logocore.helpers.CurrentLocale;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.Answer;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.views.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class LogosModel extends Observable implements Observer {
    public static final String TAG = "LogosModel";

    private static final String PREF_FILE_AWARDED_HINTS ="AwardedHints";

    /**
     * LIDs of every row read by fetch, appended across all packs fetched; the whole list is passed
     * to getPackAnswers as the candidate IDs.
     */
    private List<Integer> logoIds = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Maps a pack ID to that pack's logos keyed by LID, in the order fetch read the rows; filled
     * lazily by getPackLogos and replaced as a whole by reload.
     */
    private ConcurrentHashMap<Integer, LinkedHashMap<Integer, Logo>> logosByPack = new ConcurrentHashMap<>();
    private ArrayList<Integer> likedLogoIds = new ArrayList<>();
    private ArrayList<Integer> dislikedLogoIds = new ArrayList<>();
    /**
     * Last sorted list saved by updateLogoBuffer or rebuilt by getLogoBuffer; the PID of its first
     * logo tells which pack it belongs to.
     */
    private ArrayList<Logo> sortedLogoBuffer;

    public LogosModel(){
        // Registers for answer changes so update can flag cached logos solved; destroy
        // unregisters, and until then the Observable keeps a reference to this model.
        Game.answers.addObserver(this);
    }

    //Maps the LID of every enabled logo to its PID
    public static HashMap<Integer, Integer> dbPidsFromLids(ArrayList<Integer> lids){
        // Wraps the sync_ variant, which expects an open handle, in the shared open and close
        // calls.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        HashMap<Integer, Integer> list = sync_dbPidsFromLids(db, lids);
        DatabaseManager.getInstance().closeDatabase();
        return list;
    }

    public static HashMap<Integer, Integer> sync_dbPidsFromLids(SQLiteDatabase db, ArrayList<Integer> lids){
        HashMap<Integer, Integer> list = new HashMap<>();
        Cursor cursor = db.query("LOGOS", new String[]{"LID","PID"}, "ENABLED = 'y'", null, null, null, null, null);
        // Positioning before the first row lets the moveToNext loop visit row 0 and end at once on
        // an empty result.
        cursor.moveToPosition(-1);
        ContentValues values = new ContentValues();
        while (cursor.moveToNext()) {
            list.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        return list;
    }

    /**
     * replace is SQLite INSERT OR REPLACE, so a row that clashes on the table's unique key is
     * overwritten instead of failing.
     */
    public static void sync_dbSave(SQLiteDatabase db, Logo logo){
        ContentValues values = new ContentValues();
        values.put("LID", logo.getLid());
        values.put("LANG", logo.getLang());
        values.put("PID", logo.getPid());
        values.put("CID", logo.getCid());
        values.put("NAME", logo.getName());
        values.put("QUESTION", logo.getQuestion());
        values.put("ANSWER_OPTIONS", logo.getAnswerOptions());
        values.put("IMAGE_Q", logo.getImageQ());
        values.put("IMAGE_A", logo.getImageA());
        values.put("IMAGE_F", logo.getImageF());
        values.put("HINTS", logo.getHints());
        values.put("SHOWN_LETTERS", logo.getShownLetters());
        // KEYBOARD_KEYS is always stored empty, whatever the logo holds.
        values.put("KEYBOARD_KEYS", "");
        values.put("RATING", logo.getRating());
        values.put("CLUES", logo.getClues());
        values.put("LINK", logo.getLink());
        values.put("LEGAL", logo.getLegal());
        // ORDER is an SQL keyword, so the column name is quoted with backticks here and in the
        // queries.
        values.put("`ORDER`", logo.getOrder());
        values.put("ENABLED", logo.getEnabled());
        db.replace("LOGOS", null, values);
    }

    /**
     * Stores a logo's translatable fields in LOGOS_LANGS, the table fetch joins on LID and LANG;
     * PID, CID, rating, order and IMAGE_F stay only in LOGOS.
     */
    public static void sync_dbSaveLangs(SQLiteDatabase db,Logo logo) {
        ContentValues tables = new ContentValues();
        tables.put("LID", logo.getLid());
        tables.put("LANG", logo.getLang());
        tables.put("NAME", logo.getName());
        tables.put("QUESTION", logo.getQuestion());
        tables.put("ANSWER_OPTIONS", logo.getAnswerOptions());
        tables.put("IMAGE_Q", logo.getImageQ());
        tables.put("IMAGE_A", logo.getImageA());
        tables.put("HINTS", logo.getHints());
        tables.put("SHOWN_LETTERS", logo.getShownLetters());
        tables.put("KEYBOARD_KEYS", "");
        tables.put("CLUES", logo.getClues());
        tables.put("LINK", logo.getLink());
        tables.put("LEGAL", logo.getLegal());
        tables.put("ENABLED", logo.getEnabled());
        db.replace("LOGOS_LANGS", null, tables);
    }

    //Remove observer
    public void destroy(){
        Game.answers.deleteObserver(this);
    }

    //Fetch pack logos
    public void fetch(int pid){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = {"LID","LANG","PID","CID","NAME","QUESTION","IMAGE_Q","IMAGE_A","IMAGE_F","HINTS","KEYBOARD_KEYS","CLUES","LINK","LEGAL","RATING","`ORDER`","ENABLED"};
        LinkedHashMap<Integer, Logo> logos = new LinkedHashMap<Integer, Logo>();

        // The left outer join keeps every enabled logo of the pack even when it has no enabled
        // translation in the current language; for such rows columns 19 to 31 come back NULL.
        String query = "SELECT A.LID, A.LANG, A.PID, A.CID, A.NAME, A.QUESTION, A.ANSWER_OPTIONS, A.IMAGE_Q, A.IMAGE_A, A.IMAGE_F, A.HINTS, A.SHOWN_LETTERS, A.KEYBOARD_KEYS, A.CLUES, A.LINK, A.LEGAL, A.RATING, A.`ORDER`, A.ENABLED, "
                                   + "B.LANG, B.NAME, B.QUESTION, B.ANSWER_OPTIONS, B.IMAGE_Q, B.IMAGE_A, B.HINTS, B.SHOWN_LETTERS, B.KEYBOARD_KEYS, B.CLUES, B.LINK, B.LEGAL, B.ENABLED FROM LOGOS A LEFT OUTER JOIN LOGOS_LANGS B "
                                   + "ON (A.LID = B.LID and B.LANG = '" + CurrentLocale.getLanguageCode() + "' and B.ENABLED = 'y') WHERE A.PID = " +pid + " and A.ENABLED = 'y'";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row read adds its LID to the shared list, even when this pack was fetched
            // before.
            logoIds.add(cursor.getInt(0));
            Logo logo = new Logo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                                 cursor.getString(8), cursor.getString(9),cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16), cursor.getInt(17), cursor.getString(18), false, false);

            // Columns 19 onward are the translation values; column 26 is read as an int.
            logo.setLocalization(cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22), cursor.getString(23), cursor.getString(24), cursor.getString(25), cursor.getInt(26), cursor.getString(27), cursor.getString(28), cursor.getString(29), cursor.getString(30), cursor.getString(31));

            logos.put(logo.getLid(), logo);
            cursor.moveToNext();
        }

        // Answers mark matching logos solved; an answer whose LID is not in this pack is skipped,
        // and a null result leaves every logo unsolved.
        LinkedHashMap<Integer, Answer> solvedLids = Game.answers.getPackAnswers(Game.user.getUserId(), pid, logoIds);
        if (solvedLids != null) {
            for (Answer a : solvedLids.values()) {
                Logo l = logos.get(a.getLid());
                if (l != null) {
                    l.setSolved(true);
                }
            }
        }

        cursor.close();
        // The map is stored only once it is complete, so readers of logosByPack never see a partly
        // filled pack.
        logosByPack.put(pid, logos);

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Re-reads answers for every cached pack; it only sets the flag to true, so logos already
     * marked stay marked.
     */
    public void reloadSolvedStatus() {
        DebugLog.log("PackDownloadHelper", "LogosByPack accessed from reloadSolvedStatus!");
        for (Map.Entry<Integer, LinkedHashMap<Integer, Logo>> l : logosByPack.entrySet()) {
            int pid = l.getKey();
            LinkedHashMap<Integer, Logo> logos = l.getValue();
            LinkedHashMap<Integer, Answer> solvedLids = Game.answers.getPackAnswers(Game.user.getUserId(), pid, logoIds);
            if (solvedLids != null) {
                for (Answer a : solvedLids.values()) {
                    Logo logo = logos.get(a.getLid());
                    if (logo != null) {
                        logo.setSolved(true);
                    }
                }
            }
        }
    }

    public void reload(){
        AppUtils.log(TAG, "Reload");
        // A fresh map empties the cache, so the next getPackLogos call fetches each pack again in
        // the current language.
        logosByPack = new ConcurrentHashMap<>();
        setChanged();
        notifyObservers();
    }

    //Returns pack's logos
    public LinkedHashMap<Integer, Logo> getPackLogos(int pid){
        if(!logosByPack.containsKey(pid))
            fetch(pid);
        return logosByPack.get(pid);
    }

    //Returns pack's logos as an Array
    public ArrayList<Logo> getPackLogosArray(int pid){
        ArrayList<Logo> logoList = new ArrayList<>(getPackLogos(pid).values());
        // Ascending ORDER: orders 3, 1, 2 come out 1, 2, 3.
        Collections.sort(logoList, new Comparator<Logo>() {
            @Override
            public int compare(Logo lhs, Logo rhs) {
                return Integer.valueOf(lhs.getOrder()).compareTo(rhs.getOrder());
            }
        });
        return logoList;
    }

    //Returns pack's logos and clear answers
    public ArrayList<Logo> getPackLogosAndResetAnswers(int pid){
        ArrayList<Logo> logoList = getPackLogosArray(pid);
        for (Logo l : logoList) {
            // These are the cached Logo objects, so the cleared flag also shows in logosByPack
            // until a refetch or an answer notification.
            l.setSolved(false);
        }
        return logoList;
    }

    public boolean isFilterSorted() {
        // Read from Game.pref under filter_sorted; false when never set.
        return Game.pref.getBoolean("filter_sorted", false);
    }

    public void toggleFilterSorted() {
        Game.pref_editor.putBoolean("filter_sorted", !isFilterSorted());
        Game.pref_editor.apply();
    }


    public ArrayList<Logo> getPackLogosArraySortedBySolveFilter(int pid)
    {
        return getPackLogosArraySortedBySolveFilter(pid, false);
    }

    public ArrayList<Logo> getPackLogosArraySortedBySolveFilter(int pid, boolean saveBuffer)
    {
        ArrayList<Logo> logoList;
        if (isFilterSorted()) {
            logoList = getPackLogosArray(pid);
            Collections.sort(logoList, new Comparator<Logo>() {
                @Override
                public int compare(Logo lhs, Logo rhs) {
                    // false sorts before true, so unsolved logos come first and ORDER breaks ties:
                    // A (order 1, solved) and B (order 2, unsolved) give B, A.
                    int result = Boolean.valueOf(lhs.isSolved()).compareTo(rhs.isSolved());
                    return (result != 0) ? result : Integer.valueOf(lhs.getOrder()).compareTo(rhs.getOrder());
                }
            });
        } else {
            logoList = getPackLogosArray(pid);
        }
        if (saveBuffer) {
            updateLogoBuffer(pid, logoList);
        }
        return logoList;
    }

    private String getBufferKey(int pid) {
        // Locale.US keeps the digits ASCII on any device; pid 7 gives list_buffer_7.
        return String.format(Locale.US, "list_buffer_%d", pid);
    }

    public void updateLogoBuffer(int pid, ArrayList<Logo> logoArray) {
        sortedLogoBuffer = new ArrayList<>(getPackLogos(pid).size());
        ArrayList<String> lids = new ArrayList<>(logoArray.size());
        for (Logo logo : logoArray) {
            sortedLogoBuffer.add(logo);
            lids.add("" + logo.getLid());
        }
        // Saves the LIDs in list order; getLogoBuffer splits this string on commas to rebuild the
        // list.
        Game.pref_editor.putString(getBufferKey(pid), AppUtils.join(lids));
        Game.pref_editor.apply();
    }

    /**
     * The stored list is read only while the in-memory buffer is null or holds another pack. The
     * result is null when nothing is stored or the stored list fails validation.
     */
    public ArrayList<Logo> getLogoBuffer(int pid) {
        if (sortedLogoBuffer == null || sortedLogoBuffer.isEmpty() || sortedLogoBuffer.get(0).getPid() != pid) {
            // Cleared first, so a missing or rejected stored list returns null instead of another
            // pack's buffer.
            sortedLogoBuffer = null;
            String csv = Game.pref.getString(getBufferKey(pid), "");
            if (!csv.isEmpty()) {
                String[] lids = csv.split(",");
                if (isLogoBufferValid(pid, lids)) {
                    sortedLogoBuffer = new ArrayList<>(getPackLogos(pid).size());
                    for (String lid : lids) {
                        // Lookups in the cached pack make the rebuilt list hold the same Logo
                        // objects as logosByPack.
                        sortedLogoBuffer.add(getPackLogos(pid).get(Integer.parseInt(lid)));
                    }
                }
            }
        }

        return sortedLogoBuffer;
    }

    private boolean isLogoBufferValid(int pid, String lids[]) {
        // Accepted only when the entry count equals the pack size and every entry is a LID of the
        // pack; three entries for a four-logo pack fail. A non-integer entry makes parseInt throw.
        if (lids.length != getPackLogos(pid).size()) {
            return false;
        }
        for (String lid : lids) {
            if (getPackLogos(pid).get(Integer.parseInt(lid)) == null) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPackNextLogo(int pid, int index){
        // For a pack of 3, index 1 gives true and index 2 gives false.
        return (index+1) < getPackLogos(pid).size();
    }

    private void setLogoSolved(Logo l){
        int pid = l.getPid();
        int lid = l.getLid();
        // Only cached packs are touched; a pack fetched later gets the answer from getPackAnswers.
        if (logosByPack.containsKey(pid)) {
            logosByPack.get(pid).get(lid).setSolved(true);
        }
    }

    public void addLikedLogo(int lid)
    {
        // contains keeps each LID at most once, in order of addition.
        if(!likedLogoIds.contains(lid))
            likedLogoIds.add(lid);
    }

    public void addDislikedLogo(int lid)
    {
        if(!dislikedLogoIds.contains(lid))
            dislikedLogoIds.add(lid);
    }

    public ArrayList<Integer> getLikedLogoIds()
    {
        // Returns the live list; clearing swaps in a new one, so a list returned earlier keeps its
        // contents.
        return likedLogoIds;
    }

    public ArrayList<Integer> getDislikedLogoIds()
    {
        return dislikedLogoIds;
    }

    public void clearLikedLogoIds()
    {
        likedLogoIds = new ArrayList<>();
    }

    public void clearDislikedLogoIds()
    {
        dislikedLogoIds = new ArrayList<>();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AnswersModel) {
            if (data instanceof Logo) {
                setLogoSolved((Logo)data);
            }
        }
    }

    public void setLogoWithAwardedHints(int lid, boolean isEarned){
        // Kept in a separate preferences file keyed by the LID as a string; false for a LID never
        // set.
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(PREF_FILE_AWARDED_HINTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor awardedHintsEditor = sharedPreferences.edit();
        awardedHintsEditor.putBoolean(String.valueOf(lid), isEarned);
        awardedHintsEditor.apply();
    }

    public boolean isLogoWithAwardedHints(int lid) {
        return AppContext.getContext().getSharedPreferences(PREF_FILE_AWARDED_HINTS, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(lid), false);
    }

}
