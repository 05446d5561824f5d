package net.milevik.QuitSmoking;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that shows '%'-separated input as labelled groups of seven fields.
 */
public class DynamicTextView extends AppCompatTextView {

    private List<String[]> dataGroups = new ArrayList<>();

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String inputData) {
        Log.e("alexDynamiccheck",inputData);
        parseData(inputData);
        formatAndDisplayData();
    }

    // Splits the input on '%' and, from the third field on, collects groups of seven fields
    private void parseData(String inputData) {
        // Cleared first so that each setData call replaces the earlier groups.
        dataGroups.clear();
        String[] rawData = inputData.split("%", -1);
        // The first two fields are skipped. After them, only whole groups of seven are taken;
        // leftover fields are ignored. For example, "a%b%1%2%3%4%5%6%7" gives 9
        // fields and one group. Trailing empty fields are kept by split and count as fields.
        for (int i = 2; i + 7 <= rawData.length; i += 7) {
            String[] group = new String[7];
            for (int j = 0; j < 7; j++) {
                group[j] = rawData[i + j];
            }
            dataGroups.add(group);
        }
    }

    private void formatAndDisplayData() {
        printDataGroups();
        StringBuilder formattedData = new StringBuilder();
        for (String[] group : dataGroups) {
            formattedData.append("Group:\n");
            for (String data : group) {
                formattedData.append("- ").append(data).append("\n");
            }
            formattedData.append("\n");
        }
        setText(formattedData.toString());
    }

    private void printDataGroups() {
        android.util.Log.d("DynamicTextView", "dataGroups size: " + dataGroups.size());
        for (String[] group : dataGroups) {
            android.util.Log.d("DynamicTextView", "Group: " + java.util.Arrays.toString(group));
        }
    }
}
