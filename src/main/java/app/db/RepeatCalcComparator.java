package app.db;

import java.util.Comparator;

/** Сортировка WordItem по убыванию количества повторений **/
public class RepeatCalcComparator implements Comparator<WordItem> {
    @Override
    public int compare(WordItem o1, WordItem o2) {
        // Descending order: counts 2 and 5 give 3, so the item with 5 comes first.
        return (o2.getRepeatCalc() - o1.getRepeatCalc());
    }
}
