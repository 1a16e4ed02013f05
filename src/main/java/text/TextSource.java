/*
 * Reads one string resource through the application's static context.
 */
package text;

import com.obdavex.carrot3.CarrotApplication;
import com.obdavex.carrot3.R;

/**
 * The text the engine asks for through DeviceOrChannelHelper.getStr(), kept in the app's string
 * resources (values/shell.xml).
 */
public class TextSource {

    public String getText() {
        // Before the application has set mContext, this returns "" instead of throwing.
        if (CarrotApplication.mContext == null) {
            return "";
        }
        return CarrotApplication.mContext.getString(R.string.text_source);
    }
}
