/*
 * Static helpers grouped in one final class: snackbar and toast display, theme-attribute lookup,
 * compat-first resolution of drawables and color lists, map and route-paint setup, duration
 * formatting, animator composition, a single-thread executor, and seeding the workout tables of
 * the database. Most methods stand alone and keep no state between calls. The theme getters all go
 * through resolveThemeValue, and both duration formatters go through splitToComponentTimes. The
 * two helpers that edit a ShapeBackground write its state and then call refreshShape, and they
 * skip the refresh when the value is unchanged.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.telmerio.bikepower.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public final class UiUtils {
    /**
     * Returns its argument, so a call can be used inline in an assignment or an argument list. On
     * null it throws NullPointerException carrying the given message.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Only backgrounds that are ShapeBackground instances are changed; any other background, or
     * none, is silently ignored. The shape is rebuilt only when the radius actually differs, so
     * calling this again with the same value costs nothing.
     */
    public static void setCornerRadius(View view, float radius) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeBackground) {
            ShapeBackground shapeBackground = (ShapeBackground) background;
            ShapeBackground.State state = shapeBackground.state;
            if (state.cornerRadius != radius) {
                state.cornerRadius = radius;
                shapeBackground.refreshShape();
            }
        }
    }

    /**
     * Looks for a host for the snackbar by walking up from anchorView. The first CoordinatorLayout
     * wins. The window's content FrameLayout also ends the walk. Otherwise the last FrameLayout
     * seen on the way up is kept. actionText must be non-null, because equals is called on it. A
     * non-empty action text with a null listener clears the action.
     */
    public static void showSnackbar(Context context, View anchorView, String message, String actionText, int duration, View.OnClickListener clickListener) {
        ViewGroup targetParent = null;
        View currentView = anchorView;

        while (true) {
            if (currentView instanceof CoordinatorLayout) {
                targetParent = (ViewGroup) currentView;
                break;
            }
            if (currentView instanceof FrameLayout) {
                if (currentView.getId() == android.R.id.content) {
                    targetParent = (ViewGroup) currentView;
                    break;
                }
                targetParent = (ViewGroup) currentView;
            }
            // The walk ends when a parent is not a View, for example at the view root, or when
            // anchorView itself is null.
            View parentView = currentView != null && currentView.getParent() instanceof View
                    ? (View) currentView.getParent() : null;
            currentView = parentView;
            if (parentView == null) {
                break;
            }
        }

        // Reached when neither a CoordinatorLayout nor any FrameLayout lies on the ancestor chain.
        if (targetParent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        // Snackbar.make picks the layout for the theme and sets the text and duration.
        Snackbar snackbar = Snackbar.make(targetParent, message, duration);

        if (!actionText.equals("")) {
            if (TextUtils.isEmpty(actionText) || clickListener == null) {
                snackbar.setAction(null, null);
            } else {
                snackbar.setAction(actionText, clickListener);
            }
        }

        View view = snackbar.getView();
        // Both lookups assume the snackbar layout contains these ids. A missing one would give a
        // null TextView, and the setTextColor call below would then throw.
        TextView messageTextView = view.findViewById(R.id.snackbar_text);
        TextView actionTextView = view.findViewById(R.id.snackbar_action);
        messageTextView.setTextColor(ContextCompat.getColor(context, R.color.primaryLight));
        actionTextView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        // Queued by the snackbar manager: shown at once, or after the one on screen.
        snackbar.show();
    }

    /**
     * Sums the elevation of every View ancestor into the drawable's parentElevation. This is done
     * only when the drawable has an overlay that is enabled. For example, parents at 4 and 2 give
     * 6.0. The shape is refreshed only when the sum changes, so calling this on each layout pass
     * stays cheap.
     */
    public static void updateParentOffset(View view, ShapeBackground drawable) {
        ElevationOverlay overlay = drawable.state.overlay;
        boolean hasParentOffset = overlay != null && overlay.enabled;
        if (hasParentOffset) {
            float totalElevation = 0.0F;
            ViewParent parent = view.getParent();

            while (parent instanceof View) {
                View parentView = (View) parent;
                totalElevation += ViewCompat.getElevation(parentView);
                parent = parentView.getParent();
            }

            ShapeBackground.State state = drawable.state;
            if (state.parentElevation != totalElevation) {
                state.parentElevation = totalElevation;
                drawable.refreshShape();
            }
        }
    }

    /**
     * Builds a plain route paint whose color comes from the caller and whose stroke width comes
     * from the route_width dimension in pixels. No path effect is set, which keeps the stroke
     * solid, unlike createArrowRoutePaint.
     */
    public static RouteOverlay createRoutePaint(Context context, int routeColor) {
        RouteOverlay routePaint = new RouteOverlay();
        routePaint.paint.setColor(routeColor);
        int routeWidth = context.getResources().getDimensionPixelSize(R.dimen.route_width);
        routePaint.paint.setStrokeWidth(routeWidth);
        return routePaint;
    }

    /**
     * Adds a zero-change ValueAnimator at index 0 that lasts as long as the longest start delay
     * plus duration. This way the set's timing covers every child. Example: children of 300 ms
     * with a 100 ms delay and 200 ms with none give a 400 ms placeholder. The list is modified, so
     * it must support add; an empty list yields only a 0 ms placeholder.
     */
    public static void playAnimatorsTogether(AnimatorSet target, List<Animator> animators) {
        long maxDuration = 0L;
        for (int index = 0; index < animators.size(); index++) {
            Animator current = animators.get(index);
            long delay = current.getStartDelay();
            long total = current.getDuration() + delay;
            maxDuration = Math.max(maxDuration, total);
        }

        Animator placeholder = ValueAnimator.ofInt(0, 0);
        placeholder.setDuration(maxDuration);
        animators.add(0, placeholder);
        target.playTogether(animators);
    }
    
    /**
     * The pool has exactly one thread and an unbounded queue. Tasks therefore run one at a time in
     * submission order, and the discard policy only comes into play for tasks submitted after
     * shutdown. The unconfigurable wrapper keeps callers from casting back to ThreadPoolExecutor
     * to resize it.
     */
    public static ExecutorService createSingleThreadExecutor(final String namePrefix) {
        AtomicLong counter = new AtomicLong(1L);
        ThreadFactory factory = new NamedThreadFactory(namePrefix, counter);

        RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                factory,
                discardPolicy
        );
        ExecutorService unconfigurable = Executors.unconfigurableExecutorService(threadPool);

        // A runtime shutdown hook thread runs ExecutorShutdownTask with the prefix, the wrapped
        // executor and 2 seconds when the process exits. Each call to this method registers one
        // more hook.
        Runnable shutdownTask = new ExecutorShutdownTask(namePrefix, unconfigurable, 2L, TimeUnit.SECONDS);
        String runtimeName = "Crashlytics Shutdown Hook for " + namePrefix;
        Runtime.getRuntime().addShutdownHook(new Thread(shutdownTask, runtimeName));
        return unconfigurable;
    }

    // Maps an HTTP status code to 0 or 1 depending on its range.
    public static int classifyStatusCode(int statusCode) {
        // Example: 204 and 404 give 0, while 302 and 503 give 1. Codes below 200, such as 100,
        // fall through to 1.
        if (statusCode >= 200 && statusCode <= 299) {
            return 0;
        }
        if (statusCode >= 300 && statusCode <= 399) {
            return 1;
        }
        if (statusCode >= 400 && statusCode <= 499) {
            return 0;
        }
        return 1;
    }

    /**
     * Hours are folded into the minutes figure, and the sign comes from the original value. For
     * example, -90,500 ms splits to [0, 1, 30] and gives "-1min 30sec.", while 3,725,000 ms gives
     * "+62min 5sec.". Under one minute only seconds are shown: 45,000 gives "+45sec." and 0 gives
     * "+0sec.". Leftover milliseconds are dropped.
     */
    public static String formatSignedDuration(long elapsedMillis) {
        long[] duration = splitToComponentTimes(Math.abs(elapsedMillis));
        String formatted = String.format(
                Locale.getDefault(),
                "%1$s%2$d" + "min" + " %3$d" + "sec.",
                elapsedMillis < 0 ? "-" : "+",
                (duration[0] * 60) + duration[1],
                duration[2]
        );
        return Math.abs(elapsedMillis) < 60000
                ? String.format(Locale.getDefault(), "%1$s%2$d" + "sec.", elapsedMillis < 0 ? "-" : "+", duration[2])
                : formatted;
    }

    /**
     * resolveRefs is true, so references to other resources are followed to their final value.
     * Null means the theme does not define the attribute, and callers treat that as "use a
     * default" or as an error.
     */
    public static TypedValue resolveThemeValue(Context context, int attributeId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attributeId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Builds an arrow outline of length 2s, where s is the arrow_size dimension, with a notch cut
     * into its tail. With s = 10 the points are (0,5), (15,5), (20,0), (15,-5), (0,-5), (5,0).
     */
    public static RouteOverlay createArrowRoutePaint(Context context, int routeColor) {
        RouteOverlay arrowPaint = new RouteOverlay();
        arrowPaint.paint.setColor(routeColor);

        int routeWidth = context.getResources().getDimensionPixelSize(R.dimen.route_width);
        arrowPaint.paint.setStrokeWidth(routeWidth);

        float arrowSize = context.getResources().getDimensionPixelSize(R.dimen.arrow_size);
        float arrowLength = 2 * arrowSize;

        arrowPaint.paint.setStrokeWidth(routeWidth);

        Path arrowPath = new Path();
        arrowPath.moveTo(0.0F, arrowSize / 2.0F);
        arrowPath.lineTo(arrowLength - (arrowSize / 2.0F), arrowSize / 2.0F);
        arrowPath.lineTo(arrowLength, 0.0F);
        arrowPath.lineTo(arrowLength - (arrowSize / 2.0F), -arrowSize / 2.0F);
        arrowPath.lineTo(0.0F, -arrowSize / 2.0F);
        arrowPath.lineTo(0.0F + (arrowSize / 2.0F), 0.0F);
        arrowPath.close();

        // The arrow is stamped every 2s with zero phase, so consecutive arrows touch end to end.
        // ROTATE turns each one to follow the line's direction.
        PathDashPathEffect arrowEffect = new PathDashPathEffect(arrowPath, arrowLength, 0.0F, PathDashPathEffect.Style.ROTATE);
        float cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.radius);
        // ComposePathEffect applies the inner CornerPathEffect first, rounding the route's bends
        // with the radius dimension, and then stamps arrows along the rounded path.
        ComposePathEffect composePathEffect = new ComposePathEffect(arrowEffect, new CornerPathEffect(cornerRadius));

        arrowPaint.paint.setPathEffect(composePathEffect);
        return arrowPaint;
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The resource id goes through AppCompatResources first. The TypedArray's own value is used when
     * the attribute is absent, is not a reference (id 0), or the compat lookup returns null.
     */
    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                Drawable compatDrawable = AppCompatResources.getDrawable(context, resId);
                if (compatDrawable != null) {
                    return compatDrawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Writes the built-in workout steps for workouts 1 to 14 and then the workouts themselves, so
     * it is meant for a database without these rows. Workouts 1 to 5 get a single placeholder
     * step. Each later workout gets a step 0 followed by steps numbered from 1 with no gaps. The
     * last three addWorkoutStep arguments are the two bounds of a range and a duration.
     */
    public static void populateSchedule(Context context, BikeDatabase database) {
        database.addWorkoutStep(1, 0, 0, 1, 0.0F, 0.0F, 0);
        database.addWorkoutStep(2, 0, 0, 1, 0.0F, 0.0F, 0);
        database.addWorkoutStep(3, 0, 0, 1, 0.0F, 0.0F, 0);
        database.addWorkoutStep(4, 0, 0, 1, 0.0F, 0.0F, 0);
        database.addWorkoutStep(5, 0, 0, 1, 0.0F, 0.0F, 0);
        database.addWorkoutStep(6, 0, 8, 1, 50.0F, 70.0F, 30);

        // 30 ramp steps, rep 1 to 30, each lasting 120. Each range runs from speed to speed +
        // 2.777778, and speed rises by 0.2777778 per step. Rep 1 covers 4.166667 to 6.944445, and
        // rep 30 starts near 12.222223.
        int rep = 1;
        float speed = 4.166667F;
        int repeat = 0;
        while (repeat <= 29) {
            database.addWorkoutStep(6, rep, 2, 1, speed, speed + 2.777778F, 120);
            speed += 0.2777778F;
            repeat++;
            rep++;
        }
        database.addWorkoutStep(7, 0, 1, 1, 50.0F, 70.0F, 36000);
        database.addWorkoutStep(8, 0, 8, 1, 50.0F, 70.0F, 60);

        // Three laps of seven work/recovery pairs, each closed by a 300 rest. That is 15 steps per
        // lap, rounds 1 to 45, with the final 1800 step at round 46.
        int round = 1;
        for (int lap = 0; lap <= 2; lap++) {
            for (int small = 0; small <= 6; small++) {
                database.addWorkoutStep(8, round, 1, 1, 85.0F, 95.0F, 30);
                round++;
                database.addWorkoutStep(8, round, 7, 1, 0.0F, 70.0F, 60);
                round++;
            }
            database.addWorkoutStep(8, round, 7, 1, 0.0F, 70.0F, 300);
            round++;
        }
        database.addWorkoutStep(8, round, 7, 1, 0.0F, 60.0F, 1800);
        database.addWorkoutStep(9, 0, 8, 1, 50.0F, 70.0F, 60);

        // Three laps of four 120/120 pairs, each closed by a 600 rest, give rounds 1 to 27. The
        // cool-down lands at round 28.
        round = 1;
        for (int lap = 0; lap <= 2; lap++) {
            for (int small = 0; small <= 3; small++) {
                database.addWorkoutStep(9, round, 1, 1, 85.0F, 95.0F, 120);
                round++;
                database.addWorkoutStep(9, round, 7, 1, 0.0F, 70.0F, 120);
                round++;
            }
            database.addWorkoutStep(9, round, 7, 1, 0.0F, 70.0F, 600);
            round++;
        }
        database.addWorkoutStep(9, round, 7, 1, 0.0F, 60.0F, 1800);
        database.addWorkoutStep(10, 0, 8, 1, 50.0F, 70.0F, 60);

        // Five alternating pairs of steps give rounds 1 to 10, and the final 1800 step is round
        // 11.
        round = 1;
        for (int lap = 0; lap <= 4; lap++) {
            database.addWorkoutStep(10, round, 6, 1, 100.0F, 120.0F, 180);
            round++;
            database.addWorkoutStep(10, round, 6, 1, 80.0F, 100.0F, 120);
            round++;
        }
        database.addWorkoutStep(10, round, 7, 1, 0.0F, 70.0F, 1800);
        database.addWorkoutStep(11, 0, 8, 1, 50.0F, 70.0F, 60);

        // Same layout as workout 10: five pairs on rounds 1 to 10, with the closing step at round
        // 11.
        round = 1;
        for (int lap = 0; lap <= 4; lap++) {
            database.addWorkoutStep(11, round, 6, 1, 30.0F, 50.0F, 180);
            round++;
            database.addWorkoutStep(11, round, 7, 1, 0.0F, 0.0F, 300);
            round++;
        }
        database.addWorkoutStep(11, round, 7, 1, 0.0F, 0.0F, 1800);
        database.addWorkoutStep(12, 0, 8, 1, 50.0F, 70.0F, 60);

        // Three laps of five pairs plus one 600 rest give 11 steps per lap, rounds 1 to 33, with
        // the last step at round 34.
        round = 1;
        for (int lap = 0; lap <= 2; lap++) {
            for (int small = 0; small <= 4; small++) {
                database.addWorkoutStep(12, round, 1, 1, 85.0F, 100.0F, 120);
                round++;
                database.addWorkoutStep(12, round, 1, 1, 30.0F, 50.0F, 120);
                round++;
            }
            database.addWorkoutStep(12, round, 7, 1, 0.0F, 70.0F, 600);
            round++;
        }
        database.addWorkoutStep(12, round, 7, 1, 0.0F, 0.0F, 600);
        database.addWorkoutStep(13, 0, 6, 1, 95.0F, 115.0F, 60);

        // The laps shorten as they go: lap 0 has 9 pairs, lap 3 has 6, for 30 pairs in all. Effort
        // falls from 30 to 15 and recovery rises from 30 to 45. The rest after each lap grows from
        // 60 to 240, so the final step lands at round 65.
        round = 1;
        for (int lap = 0; lap <= 3; lap++) {
            for (int small = 0; small <= 8 - lap; small++) {
                database.addWorkoutStep(13, round, 9, 1, 30.0F - (lap * 5.0F), 100.0F, 30 - (lap * 5));
                round++;
                database.addWorkoutStep(13, round, 7, 1, 30.0F, 50.0F, 30 + (lap * 5));
                round++;
            }
            database.addWorkoutStep(13, round, 7, 1, 0.0F, 70.0F, (lap + 1) * 60);
            round++;
        }
        database.addWorkoutStep(13, round, 6, 1, 80.0F, 100.0F, 600);
        database.addWorkoutStep(14, 0, 8, 1, 50.0F, 70.0F, 30);
        database.addWorkoutStep(14, 1, 9, 1, 0.0F, 100.0F, 300);
        database.addWorkoutStep(14, 2, 7, 1, 0.0F, 70.0F, 300);

        // Workouts are added in array order except that entry 6 is added last. Any ids given out
        // in insertion order therefore follow this sequence. The array must hold at least 14
        // names.
        String[] nomSortie = context.getResources().getStringArray(R.array.nom_sorties);
        database.addWorkout(nomSortie[0], "commentaire", 0, 1);
        database.addWorkout(nomSortie[1], "commentaire", 0, 1);
        database.addWorkout(nomSortie[2], "commentaire", 0, 1);
        database.addWorkout(nomSortie[3], "commentaire", 0, 1);
        database.addWorkout(nomSortie[4], "commentaire", 0, 1);
        database.addWorkout(nomSortie[5], "commentaire", 0, 1);
        database.addWorkout(nomSortie[7], "commentaire", 0, 1);
        database.addWorkout(nomSortie[8], "commentaire", 0, 1);
        database.addWorkout(nomSortie[9], "commentaire", 0, 1);
        database.addWorkout(nomSortie[10], "commentaire", 0, 1);
        database.addWorkout(nomSortie[11], "commentaire", 0, 1);
        database.addWorkout(nomSortie[12], "commentaire", 0, 1);
        database.addWorkout(nomSortie[13], "commentaire", 0, 1);
        database.addWorkout(nomSortie[6], "commentaire", 0, 1);
    }

    /**
     * Below Android P, or when the timeout is at least 3000 ms, the toast uses LENGTH_LONG;
     * otherwise it uses LENGTH_SHORT. For example, 2000 ms on P or newer gives a short toast. The
     * ToastTimer, which ticks every 1000 ms, is started only below P, so on newer versions only
     * the chosen length applies.
     */
    public static void showTimedToast(final Context context, String message, final long timeoutMillis) {
        final Toast toast = Toast.makeText(
                context,
                message,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P || timeoutMillis >= 3000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT
        );

        View toastView = toast.getView();
        final CountDownTimer countDownTimer = new ToastTimer(timeoutMillis, 1000L, toast);

        // From Android 11 (R) a text toast has no view to style; it is then shown plain.
        if (toastView != null) {
        TextView toastText = toastView.findViewById(android.R.id.message);
        toastText.setTextSize(24.0F);
        toastText.setTextColor(Color.WHITE);
        toastView.setBackgroundResource(R.drawable.rounded_rectangle);
        }
        toast.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            countDownTimer.start();
        }
    }

    /**
     * On Lollipop and later, the property animation is paired with a platform circular reveal. The
     * reveal starts from the view's current radius and ends at targetRadius. The centre is
     * truncated to whole pixels, and the object must also be a View or the cast fails. Earlier
     * versions get only the property animation.
     */
    public static Animator createRevealAnimator(final RevealView revealableView, float centerX, float centerY, float targetRadius) {
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(
                revealableView,
                RevealView.RevealProperty.INSTANCE,
                RevealView.RevealEvaluator.INSTANCE,
                new RevealView.RevealInfo[]{new RevealView.RevealInfo(centerX, centerY, targetRadius)}
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealView.RevealInfo revealInfo = revealableView.getRevealInfo();
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }

            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    (View) revealableView,
                    (int) centerX,
                    (int) centerY,
                    revealInfo.radius,
                    targetRadius
            );
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(revealAnimator, circularReveal);
            return animatorSet;
        }

        return revealAnimator;
    }

    /**
     * Returns {hours, minutes within the hour, seconds within the minute}, with leftover
     * milliseconds dropped. For example, 3,725,000 ms gives {1, 2, 5}. Negative input yields
     * negative parts, which is why formatSignedDuration passes the absolute value.
     */
    public static long[] splitToComponentTimes(long timeLeftInMillis) {
        return new long[]{
                TimeUnit.MILLISECONDS.toHours(timeLeftInMillis),
                TimeUnit.MILLISECONDS.toMinutes(timeLeftInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeftInMillis)),
                TimeUnit.MILLISECONDS.toSeconds(timeLeftInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeftInMillis))
        };
    }

    /**
     * Shows hours and minutes with at least two digits each, and seconds are dropped: 3,725,000 ms
     * gives "01h 02min". More than 99 hours simply prints more digits.
     */
    public static String formatDuration(long timeLeftInMillis) {
        long[] timeLeftInStringArray = splitToComponentTimes(timeLeftInMillis);
        return String.format(Locale.getDefault(), "%1$02dh %2$02dmin", timeLeftInStringArray[0], timeLeftInStringArray[1]);
    }

    /**
     * mapFormat indexes the five tile sources, so a value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException. The controller is cast to MapController, so the map view
     * must supply that class.
     */
    public static void setupMap(Context context, MapView mapView, int mapFormat, boolean zoomMultiTouch, TextView attribution, GeoPoint startPoint, int operatingMode) {
        IMapController controller = mapView.getController();
        mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ITileSource[] mapTileSources = {TileSourceFactory.MAPNIK, TileSourceFactory.WIKIMEDIA, TileSourceFactory.OpenTopo, TileSourceFactory.USGS_TOPO, TileSourceFactory.USGS_SAT};
        mapView.setTileSource(mapTileSources[mapFormat]);

        // Formats 3 and 4 hide the attribution text. The other formats make the links in it
        // clickable, and a null attribution view is left alone.
        if (mapFormat >= 3 && attribution != null) {
            attribution.setVisibility(View.GONE);
        } else if (attribution != null) {
            attribution.setMovementMethod(LinkMovementMethod.getInstance());
        }

        mapView.setBuiltInZoomControls(zoomMultiTouch);
        mapView.setMultiTouchControls(zoomMultiTouch);

        // Modes 0 and 2 start at zoom 12, and every other mode starts at 18.
        int zoomLevel = (operatingMode == 2 || operatingMode == 0) ? 12 : 18;
        MapController mapControl = (MapController) controller;
        mapControl.setZoom(zoomLevel);

        // A start point whose latitude and longitude are both exactly 0.0 gets zoom 3 instead of the mode's
        // zoom.
        if (startPoint != null && startPoint.getLatitude() == 0.0D && startPoint.getLongitude() == 0.0D) {
            mapControl.setZoom(3);
        }
        // Without a start point the map keeps whatever centre it already has.
        if (startPoint != null) {
            mapControl.setCenter(startPoint);
        }

        // Modes other than 1 and 2 add no overlay.
        if (operatingMode == 1) {
            OffsetOverlay scaleBarOverlay = new OffsetOverlay(mapView);
            mapView.getOverlays().add(scaleBarOverlay);
        } else if (operatingMode == 2) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            TypedValue toolbarSize = new TypedValue();
            int toolbarHeight = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, toolbarSize, true)
                    ? TypedValue.complexToDimensionPixelSize(toolbarSize.data, context.getResources().getDisplayMetrics()) : 0;

            OffsetOverlay scaleBarOverlay = new OffsetOverlay(mapView);
            // Places the overlay 50 px above the screen bottom minus the action bar height. For
            // example, 1920 - 50 - 168 gives 1702. When actionBarSize does not resolve, the height
            // counts as 0.
            int offsetY = displayMetrics.heightPixels - 50 - toolbarHeight;
            scaleBarOverlay.offsetX = 0;
            scaleBarOverlay.offsetY = offsetY;
            mapView.getOverlays().add(scaleBarOverlay);
        }
    }

    /**
     * Wraps a LibraryVersion for the given name and version string in a ConstantFactory. Every
     * lookup of the built component therefore yields that same instance.
     */
    public static ComponentSpec<?> buildNamedComponent(final String componentName, String libraryVersion) {
        LibraryVersion version = new LibraryVersion(componentName, libraryVersion);
        ComponentSpec.Builder componentBuilder = ComponentSpec.builder(LibraryVersion.class);
        componentBuilder.type = 1;
        componentBuilder.factory = new ConstantFactory(version);
        return componentBuilder.build();
    }

    /**
     * Maps an integer mode code to a PorterDuff mode. Only codes 3, 5, 9, 14, 15 and 16 are
     * recognised; any other code, such as 0, returns defaultMode, which may itself be null.
     */
    public static PorterDuff.Mode toPorterDuffMode(int filterMode, PorterDuff.Mode defaultMode) {
        switch (filterMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 16:
                return PorterDuff.Mode.ADD;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            default:
                return defaultMode;
        }
    }

    /**
     * Uses the same lookup order as resolveDrawable, but returns a ColorStateList.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList compatColor = AppCompatResources.getColorStateList(context, resId);
                if (compatColor != null) {
                    return compatColor;
                }
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as resolveColorStateList, but reads from the AppCompat TintTypedArray wrapper
     * instead of a raw TypedArray.
     */
    public static ColorStateList resolveWrappedColorStateList(Context context, TintTypedArray wrappedTypedArray, int index) {
        if (wrappedTypedArray.hasValue(index)) {
            int resId = wrappedTypedArray.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList compatColor = AppCompatResources.getColorStateList(context, resId);
                if (compatColor != null) {
                    return compatColor;
                }
            }
        }

        return wrappedTypedArray.getColorStateList(index);
    }

    /**
     * No filter is made when either the tint or the mode is missing. Otherwise the color matching
     * the drawable's current state is used, falling back to transparent when no state matches. The
     * filter must be rebuilt after the drawable's state changes.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (tint == null || mode == null) {
            return null;
        }

        return new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), Color.TRANSPARENT), mode);
    }

    /**
     * The arguments come as y then x for each point. For example, from (0,0) to (3,4) gives 5.0.
     */
    public static float distance(float startY, float startX, float endY, float endX) {
        return (float) Math.hypot(endY - startY, endX - startX);
    }

    /**
     * The overlay's own alpha is scaled by overlayAlpha before compositing over the base. For
     * example, an overlay alpha of 200 with overlayAlpha 0.5 becomes 100. A factor of 0 returns
     * the base color unchanged.
     */
    public static int blendColor(int baseColor, int overlayColor, float overlayAlpha) {
        int adjustedOverlay = ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha));
        return ColorUtils.compositeColors(adjustedOverlay, baseColor);
    }

    /**
     * Progress is not clamped: 0 gives startValue, 1 gives endValue, and values outside that range
     * extrapolate. For example, lerp(10, 20, 0.25) gives 12.5.
     */
    public static float lerp(float startValue, float endValue, float progress) {
        return ((1.0F - progress) * startValue) + (progress * endValue);
    }

    /**
     * Only 1 selects cut corners; 0 and every other value give rounded corners.
     */
    public static CornerTreatment createStrategy(int panelType) {
        switch (panelType) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return new RoundedCornerTreatment();
        }
    }

    public static int getThemeColorForView(View view, int attributeId) {
        return getThemeColor(view.getContext(), attributeId, view.getClass().getCanonicalName());
    }

    /**
     * Unlike getThemeIntOrDefault, a missing attribute is an error here. The message names the
     * view class and the attribute's resource name.
     */
    public static int getThemeColor(Context context, int attributeId, String viewClassName) {
        TypedValue typedValue = resolveThemeValue(context, attributeId);
        if (typedValue != null) {
            return typedValue.data;
        }
        throw new IllegalArgumentException(
                String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", viewClassName, context.getResources().getResourceName(attributeId))
        );
    }

    public static int getThemeIntOrDefault(Context context, int attributeId, int defaultValue) {
        TypedValue typedValue = resolveThemeValue(context, attributeId);
        return typedValue != null ? typedValue.data : defaultValue;
    }

    public static boolean getThemeBoolean(Context context, int attributeId, boolean defaultValue) {
        TypedValue typedValue = resolveThemeValue(context, attributeId);
        // The default is also returned when the attribute resolves to a type other than boolean,
        // such as an integer or a reference.
        return typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN ? typedValue.data != 0 : defaultValue;
    }

    /**
     * The built component declares a dependency on Context. Its ProviderFactory gets the component
     * name and the extractor, which is applied to that Context.
     */
    public static ComponentSpec<?> buildComponent(final String componentName, TextFormatter<Context> extractor) {
        ComponentSpec.Builder componentBuilder = ComponentSpec.builder(LibraryVersion.class);
        componentBuilder.type = 1;
        componentBuilder.add(new ComponentDependency(Context.class, 1, 0));
        componentBuilder.factory = new ProviderFactory(componentName, extractor);
        return componentBuilder.build();
    }
}
