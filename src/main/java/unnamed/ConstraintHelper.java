/*
 * Invisible, zero-size view inside a ConstraintLayout that keeps a growable list of the sibling
 * view ids it refers to. The list is filled from a comma-separated list of id names, from a
 * comma-separated list of constraint tags, or directly from an int array or setTag. Names and tags
 * need the parent layout, so both raw strings are stored and parsed again in onAttachedToWindow.
 * applyVisibility then pushes the helper's visibility and elevation onto each referenced view the
 * layout finds.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

import java.util.Arrays;
import java.util.HashMap;

public abstract class ConstraintHelper extends View {



    /**
     * Number of valid entries at the front of referencedIds; every reader stops here, and slots
     * past it hold stale values.
     */
    public int referencedCount;





    /**
     * Only applyLayoutParams uses this: it stores it as the widget of this view's layout params,
     * so it must then be a ConstraintWidget.
     */
    public Helper helperListener;

    public Context context;



    /**
     * Maps each id resolved by addIdByName to the trimmed name it came from; the code here only
     * adds entries.
     */
    public HashMap<Integer, String> idNames = new HashMap<>();



    public ConstraintHelper(Context context) {

        super(context);

        this.context = context;

        loadAttributes(null);

    }

    public int[] getReferencedIds() {

        return Arrays.copyOf(referencedIds,referencedCount);

    }


    public void loadAttributes(AttributeSet attrs) {

        if (attrs != null) {

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);

            final int indexCount = a.getIndexCount();

            for (int i = 0; i < indexCount; i++) {

                int attr = a.getIndex(i);

                // Only attribute indices 30 and 31 of this styleable are read; each raw string is
                // stored before parsing so it can be parsed again on attach.
                if (attr == 30) {

                    idsString = a.getString(attr);

                    setIds(idsString);

                } else if (attr == 31) {

                    referenceTags = a.getString(attr);

                    setReferenceTags(referenceTags);

                }
            }

            a.recycle();

        }

    }

    public int[] referencedIds = new int[32];

    public final void addReferencedId(int id) {

        if (id == getId()) {

            return; // no circular references
        }

        // ensure we have space

        if (referencedCount + 1 > referencedIds.length) {

            // Example: with all 32 slots used, one more id copies into a 64-slot array first.
            referencedIds = Arrays.copyOf(referencedIds, referencedIds.length * 2);

        }

        referencedIds[referencedCount] = id;

        referencedCount++;

    }

    public void setReferencedIds(int[] ids) {

        // Clearing the stored name list stops onAttachedToWindow from parsing it again and lets
        // setTag add ids.
        idsString = null;

        referencedCount = 0;

        for (int i = 0; i < ids.length; i++) {

            addReferencedId(ids[i]);

        }

    }


    public void setIds(String idList) {

        idsString = idList;

        if (idList == null) {

            return;

        }

        int begin = 0;

        // Names replace the current list. Example: "a,b" adds "a", sets begin to 2, then adds "b";
        // empty pieces from "a,,b" or a trailing comma are skipped.
        referencedCount = 0;

        while (true) {

            int end = idList.indexOf(',', begin);

            if (end == -1) {

                addIdByName(idList.substring(begin));

                break;

            }

            addIdByName(idList.substring(begin, end));

            begin = end + 1;

        }

    }


    public void setReferenceTags(String tagList) {

        referenceTags = tagList;

        if (tagList == null) {

            return;

        }

        int begin = 0;

        // Tags also replace the current list, including ids parsed from names, and are split the
        // same way as in setIds.
        referencedCount = 0;

        while (true) {

            int end = tagList.indexOf(',', begin);

            if (end == -1) {

                addIdsByTag(tagList.substring(begin));

                break;

            }

            addIdsByTag(tagList.substring(begin, end));

            begin = end + 1;

        }
    }


    public String referenceTags;

    public String idsString;

    public final void addIdsByTag(String tag) {

        if (tag == null || tag.length() == 0) {

            return;

        }

        if (context == null) {

            return;

        }

        tag = tag.trim();

        ConstraintLayout layout = null;

        if (getParent() instanceof ConstraintLayout) {

            layout = (ConstraintLayout) getParent();

        }

        // Before the view is attached getParent is not a ConstraintLayout, so nothing is added
        // here; onAttachedToWindow parses the stored tags again.
        if (layout == null) {

            Log.w("ConstraintHelper", "Parent not a ConstraintLayout");

            return;

        }

        int count = layout.getChildCount();

        for (int j = 0; j < count; j++) {

            View child = layout.getChildAt(j);

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            if (layoutParams instanceof ConstraintLayout.LayoutParams) {

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;

                String constraintTag = params.constraintTag;

                if (constraintTag != null) {

                    // Matching is an exact, case-sensitive compare against the trimmed tag; every
                    // matching child with an id is added, so one tag can add several ids.
                    if (tag.equals(constraintTag)) {

                        if (child.getId() == View.NO_ID) {

                            Log.w("ConstraintHelper", "to use ConstraintTag view "

                                            + child.getClass().getSimpleName() + " must have an ID");

                        } else {

                            addReferencedId(child.getId());

                        }
                    }
                }
            }
        }
    }


    public final void addIdByName(String idString) {

        if (idString == null || idString.length() == 0) {

            return;

        }

        if (context == null) {

            return;

        }

        idString = idString.trim();

        ConstraintLayout layout = null;

        if (getParent() instanceof ConstraintLayout) {

            layout = (ConstraintLayout) getParent();

        }

        if (getParent() instanceof ConstraintLayout) {

            layout = (ConstraintLayout) getParent();

        }

        // Zero means unresolved. Sources are tried in order until one gives a nonzero id: design
        // information in edit mode, a sibling whose resource entry name matches, a static int
        // field of ConstraintIds, then the app's id resources.
        int id = 0;

        if (isInEditMode() && layout != null) {

            final Object value = layout.getDesignInformation(0, idString);

            if (value instanceof Integer) {

                id = (Integer) value;

            }

        }

        if (id == 0 && layout != null) {

            id = findIdInLayout(layout, idString);

        }

        if (id == 0) {

            try {

                // Any reflection failure, such as no field of that name, leaves id at zero so the
                // next source is tried.
                id = ConstraintIds.class.getField(idString).getInt(null);

            } catch (Exception e) {

            }

        }

        if (id == 0) {

            id = context.getResources().getIdentifier(idString, "id", context.getPackageName());

        }


        if (id != 0) {

            idNames.put(id, idString);

            addReferencedId(id);

        } else {

            Log.w("ConstraintHelper", "Could not find id of \"" + idString + "\"");

        }

    }


   /**
    * Scans only direct children; those without an id or without a resource entry name are skipped,
    * and 0 means no match.
    */
   public final int findIdInLayout(ConstraintLayout layout, String idString) {

        if (idString == null || layout == null) {

            return 0;

        }

        Resources resources = context.getResources();

        if (resources == null) {

            return 0;

        }

        int count = layout.getChildCount();

        for (int j = 0; j < count; j++) {

            View child = layout.getChildAt(j);

            if (child.getId() == View.NO_ID) {

                continue;

            }

            String entryName = null;

            try {

                entryName = resources.getResourceEntryName(child.getId());

            } catch (Resources.NotFoundException e) {

            }

            if (idString.equals(entryName)) {

                return child.getId();

            }

        }

        return 0;

    }

    @Override
    public void setTag(int key, Object tag) {

        super.setTag(key, tag);

        // While no name list is stored, setting a keyed tag to null adds the key itself as a
        // referenced id.
        if (tag == null && idsString == null) {

            addReferencedId(key);

        }

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(0, 0);

    }


    public void applyVisibility() {

        ViewParent parent = getParent();

        if (parent == null || !(parent instanceof ConstraintLayout)) {

            return;

        }

        ConstraintLayout layout = (ConstraintLayout) parent;

        int version = Build.VERSION.SDK_INT;

        int visibility = ConstraintHelper.this.getVisibility();

        float ele = 0;

        if (version >= 21) {

            ele = getElevation();

        }

        for (int i = 0; i < referencedCount; i++) {

            final int id = referencedIds[i];

            View view = layout.getViewById(id);

            if (view != null) {

                view.setVisibility(visibility);

                // Elevation is read only on API 21 and above; when positive it is added to each
                // view's current translationZ, so every call raises them by that amount again.
                if (ele > 0 && version >= 21) {

                    view.setTranslationZ(view.getTranslationZ() + ele);

                }
            }
        }
    }


    public void onLayoutUpdate() {

    }

    public void updatePostLayout(ConstraintWidget container, boolean debug) {

    }

    public void onUpdatePreLayout() {

    }

    public void onUpdateIds() {

    }

    public void applyLayoutParams() {

        if (helperListener == null) {

            return;

        }

        ViewGroup.LayoutParams params = getLayoutParams();

        if (params instanceof ConstraintLayout.LayoutParams) {

            // The field is not public outside the library, so it is set by reflection.
            try {
                java.lang.reflect.Field widget = ConstraintLayout.LayoutParams.class.getDeclaredField("widget");
                widget.setAccessible(true);
                // The cast requires helperListener to be a ConstraintWidget; a ClassCastException
                // here is not covered by the catch below.
                widget.set(params, (ConstraintWidget) helperListener);
            } catch (ReflectiveOperationException e) {
                Log.w("ConstraintHelper", "Could not set the helper widget", e);
            }

        }
    }

    @Override
    public void onAttachedToWindow() {

       super.onAttachedToWindow();

        // The parent is known now; tags are parsed last, so they replace any ids from names.
        if (idsString != null) {

            setIds(idsString);

        }

        if (referenceTags != null) {

            setReferenceTags(referenceTags);

        }

    }

}
