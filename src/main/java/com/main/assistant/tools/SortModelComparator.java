/*
 * Orders Visa_SortModel items by their sort-letter string, so "@" always comes first and "#"
 * always comes last. The raw compare casts both arguments, so any other type throws
 * ClassCastException.
 */
package com.main.assistant.tools;

import com.main.assistant.data.model.Visa_SortModel;

import java.util.Comparator;

/**
 * 按首字母排序
 */
public class SortModelComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Visa_SortModel model1 = (Visa_SortModel) o1;
        Visa_SortModel model2 = (Visa_SortModel) o2;

        return compareBySortLetters(model1, model2);

    }

    public int compareBySortLetters(Visa_SortModel model1, Visa_SortModel model2) {
        // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (model1.getSortLetters().equals(model2.getSortLetters())) {
            return 0;
        } else if (model1.getSortLetters().equals("@")
                || model2.getSortLetters().equals("#")) {
            return -1;
        } else if (model1.getSortLetters().equals("#")
                || model2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return model1.getSortLetters().compareTo(model2.getSortLetters());
        }
    }

}
