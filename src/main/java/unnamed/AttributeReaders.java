/*
 * Reads optional attributes from a TypedArray, but consults it only when the raw XML parser shows
 * the attribute was written in the android namespace; otherwise the caller's default, or null,
 * comes back untouched. Each getter takes both the attribute name, for the parser check, and the
 * index, for the typed read, so the two must name the same attribute. The color readers look at
 * the raw TypedValue type: inline color integers become colors directly, while anything else is
 * treated as a resource id and inflated. obtainAttributes chooses whether those values are
 * resolved against a theme.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public abstract class AttributeReaders {
    /**
     * When the attribute is present, the TypedArray default still applies if the index holds no
     * value.
     */
    public static boolean getOptionalBoolean(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index, boolean defaultValue) {
        return !hasAttribute(xmlPullParser, attributeName) ? defaultValue : typedArray.getBoolean(index, defaultValue);
    }

    public static int getOptionalColorInt(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index, int defaultValue) {
        return !hasAttribute(xmlPullParser, attributeName) ? defaultValue : typedArray.getColor(index, defaultValue);
    }

    public static ColorStateList getOptionalColorStateList(TypedArray typedArray, XmlPullParser xmlPullParser, Resources.Theme theme, String attributeName, int index) {
        // Returns null when the attribute is absent, so callers must handle a null list; present
        // but unresolved theme references throw instead.
        if (hasAttribute(xmlPullParser, attributeName)) {
            TypedValue typedValue = new TypedValue();
            typedArray.getValue(index, typedValue);
            int type = typedValue.type;
            // 2 is an unresolved theme attribute reference
            if (type == 2) {
                throw new UnsupportedOperationException("Failed to resolve attribute at index " + index + ": " + typedValue);
            }
            // 28..31 are the plain color integer types
            if (type >= 28 && type <= 31) {
                return colorStateListFromValue(typedValue);
            }
            // Any other type is taken as a reference; getResourceId falls back to 0 when the index
            // holds none.
            return ResourceColors.getColorStateList(typedArray.getResources(), typedArray.getResourceId(index, 0), theme);
        }
        return null;
    }

    private static ColorStateList colorStateListFromValue(TypedValue typedValue) {
        return ColorStateList.valueOf(typedValue.data);
    }

    /**
     * Never returns null: an absent attribute, or a reference that ComplexColor.inflate turns into
     * null, both yield a color built from defaultValue.
     */
    public static ComplexColor getOptionalColor(TypedArray typedArray, XmlPullParser xmlPullParser, Resources.Theme theme, String attributeName, int index, int defaultValue) {
        if (hasAttribute(xmlPullParser, attributeName)) {
            TypedValue typedValue = new TypedValue();
            typedArray.getValue(index, typedValue);
            int type = typedValue.type;
            // 28..31 are the plain color integer types
            if (type >= 28 && type <= 31) {
                return ComplexColor.createFromInt(typedValue.data);
            }
            ComplexColor complexColor = ComplexColor.inflate(typedArray.getResources(), typedArray.getResourceId(index, 0), theme);
            if (complexColor != null) {
                return complexColor;
            }
        }
        return ComplexColor.createFromInt(defaultValue);
    }

    public static float getOptionalFloat(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index, float defaultValue) {
        return !hasAttribute(xmlPullParser, attributeName) ? defaultValue : typedArray.getFloat(index, defaultValue);
    }

    public static int getOptionalInt(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index, int defaultValue) {
        return !hasAttribute(xmlPullParser, attributeName) ? defaultValue : typedArray.getInt(index, defaultValue);
    }

    public static int getOptionalResourceId(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index, int defaultValue) {
        return !hasAttribute(xmlPullParser, attributeName) ? defaultValue : typedArray.getResourceId(index, defaultValue);
    }

    public static String getOptionalString(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index) {
        return !hasAttribute(xmlPullParser, attributeName) ? null : typedArray.getString(index);
    }

    public static boolean hasAttribute(XmlPullParser xmlPullParser, String attributeName) {
        // Only attributes in the android namespace count; an attribute with the same local name in
        // another namespace, or with none, is reported absent.
        return xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", attributeName) != null;
    }

    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        // A null theme means theme attribute references in the set are left unresolved.
        return theme == null ? resources.obtainAttributes(attributeSet, attrs) : theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    public static TypedValue peekOptionalValue(TypedArray typedArray, XmlPullParser xmlPullParser, String attributeName, int index) {
        if (!hasAttribute(xmlPullParser, attributeName)) {
            return null;
        }
        // peekValue can still return null if the index holds no value.
        return typedArray.peekValue(index);
    }
}
