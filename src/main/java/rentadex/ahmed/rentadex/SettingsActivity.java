package rentadex.ahmed.rentadex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ahmed.rentadex.R;

/** Saves the source of each channel and the news server's address under the keys the tabs read. */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
