package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.telmerio.bikepower.Connection;

/**
 * ANT+ plugin dialog, "go to store": opens the store page of the missing ANT+ service.
 */
public class AntMarketListener implements DialogInterface.OnClickListener {
    public final Connection connection;

    public AntMarketListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = AntPluginPcc.getMissingDependencyPackageName();
        try {
            // The market scheme opens an installed store app; with none, the web store page opens.
            connection.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            connection.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
