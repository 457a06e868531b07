/*
 * Caches facts about the device for a host component: whether a Google account has the
 * service_HOSTED or service_uca feature, whether the Google Play services package is installed,
 * and the locale tag and UTC offset taken at initialize. hasDasherAccount keeps its answer in
 * hasHostedAccount, and lastCheckTime records when that answer was found. isPlayServicesInstalled
 * caches its answer for the life of the object. The locale and offset getters call
 * checkInitialized because only initialize sets those values.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DeviceAccountState extends HostComponent {
    public AccountManager accountManager;
    public Boolean hasHostedAccount;
    public Boolean hasPlayServices;
    public String localeTag;
    /**
     * Wall-clock milliseconds of the last account check. It starts at 0, so the first call to
     * hasDasherAccount always queries.
     */
    public long lastCheckTime;
    public long utcOffsetMinutes;

    public DeviceAccountState(ServiceHost host) {
        super(host);
    }

    public final boolean hasDasherAccount() {
        Boolean trueValue = Boolean.valueOf(true);
        Boolean falseValue = Boolean.valueOf(false);
        checkThread();
        ((DefaultClock) host.clock).getClass();
        // One reading serves both the expiry test and the timestamp that every branch below
        // stores.
        long currentTimeMillis = System.currentTimeMillis();
        // the cached answer is kept for one day
        if (currentTimeMillis - this.lastCheckTime > DateUtils.DAY_IN_MILLIS) {
            this.hasHostedAccount = null;
        }
        if (this.hasHostedAccount != null) {
            return this.hasHostedAccount.booleanValue();
        }
        // Without GET_ACCOUNTS the answer is cached as false with a fresh timestamp. A permission
        // granted later only takes effect once that day has passed.
        if (ContextCompat.checkSelfPermission(host.context, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            logger().warning.log("Permission error checking for dasher/unicorn accounts");
            this.lastCheckTime = currentTimeMillis;
            this.hasHostedAccount = falseValue;
            return false;
        }
        // Fetched on first use and reused by later checks.
        if (this.accountManager == null) {
            this.accountManager = AccountManager.get(host.context);
        }
        try {
            // getResult blocks until the query finishes. Hosted accounts are checked first, and a
            // match returns true without running the second query.
            Account[] accounts = this.accountManager.getAccountsByTypeAndFeatures("com.google", new String[]{"service_HOSTED"}, null, null).getResult();
            if (accounts != null && accounts.length > 0) {
                this.hasHostedAccount = trueValue;
                this.lastCheckTime = currentTimeMillis;
                return true;
            }
            // Reached only when no hosted account exists. A service_uca account also counts as
            // true.
            accounts = this.accountManager.getAccountsByTypeAndFeatures("com.google", new String[]{"service_uca"}, null, null).getResult();
            if (accounts == null || accounts.length <= 0) {
                this.lastCheckTime = currentTimeMillis;
                this.hasHostedAccount = falseValue;
                return false;
            }
            this.hasHostedAccount = trueValue;
            this.lastCheckTime = currentTimeMillis;
            return true;
        } catch (AuthenticatorException | IOException | OperationCanceledException e) {
            logger().error.logWithArg("Exception checking account types", e);
        }
        this.lastCheckTime = currentTimeMillis;
        this.hasHostedAccount = falseValue;
        return false;
    }

    public final String getLocaleTag() {
        checkInitialized();
        return this.localeTag;
    }

    public final long getLastCheckTime() {
        checkThread();
        return this.lastCheckTime;
    }

    public final long getUtcOffsetMinutes() {
        checkInitialized();
        return this.utcOffsetMinutes;
    }

    @Override
    public final boolean initialize() {
        Calendar calendar = Calendar.getInstance();
        // Zone and daylight offsets are in milliseconds. For example, 3,600,000 + 3,600,000 =
        // 7,200,000 ms gives 120 minutes. The value is computed once here, so a later change of
        // time zone is not seen until initialize runs again.
        this.utcOffsetMinutes = TimeUnit.MINUTES.convert(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET), TimeUnit.MILLISECONDS);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        // Builds a lower-case language-country tag such as en-us. The builder capacity is both
        // lengths plus one for the dash. A locale with no country gives a tag that ends in the
        // dash.
        this.localeTag = new StringBuilder((String.valueOf(language).length() + 1) + String.valueOf(country).length()).append(language).append("-").append(country).toString();
        return false;
    }

    /**
     * The lookup runs once, and its true or false result is cached.
     */
    public final boolean isPlayServicesInstalled(Context context) {
        if (this.hasPlayServices == null) {
            this.hasPlayServices = Boolean.valueOf(false);
            try {
                PackageManager packageManager = context.getPackageManager();
                // hasPlayServices is already false at this point, so a missing PackageManager is
                // remembered, and later calls return false without trying again.
                if (packageManager == null) {
                    return false;
                }
                packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_META_DATA);
                this.hasPlayServices = Boolean.valueOf(true);
            } catch (PackageManager.NameNotFoundException e) {
                this.hasPlayServices = Boolean.valueOf(false);
            }
        }
        return this.hasPlayServices.booleanValue();
    }
}
