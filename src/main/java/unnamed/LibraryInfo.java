/*
 * Holds descriptive metadata for one library and orders instances by libraryName, ignoring case.
 * equals and hashCode both cover all twelve fields, while compareTo looks only at the name, so
 * entries named "abc" and "ABC" sort as equal yet are not equal. The constructor first swaps in
 * defaults selected by defaultsMask, then rejects null for seven string fields, so at construction
 * only definedName, libraryName and license may be null. compareTo throws when either name is
 * null.
 */
package unnamed;

public final class LibraryInfo implements Comparable {
    public String author;
    public String authorWebsite;
    public String classPath;
    public String definedName;
    public boolean isInternal;
    public String libraryDescription;
    public String libraryVersion;
    public String libraryWebsite;
    public License license;
    public boolean isOpenSource;
    public String libraryName;
    public String repositoryLink;

    @Override
    public int compareTo(Object o) {
        // A null argument passes this cast and is caught just below; a non-LibraryInfo argument
        // fails here with ClassCastException.
        LibraryInfo other = (LibraryInfo) o;
        if (other == null) {
            NullChecks.throwParameterIsNull("other");
            // throw null ends the branch for the compiler; if the helper ever returned, Java would
            // throw a NullPointerException here.
            throw null;
        }
        String name = this.libraryName;
        String otherName = other.libraryName;
        if (name == null) {
            NullChecks.throwParameterIsNull("$this$compareTo");
            throw null;
        }
        if (otherName == null) {
            NullChecks.throwParameterIsNull("other");
            throw null;
        }
        // Comparison ignores case: "abc" against "ABD" gives a negative result, and "abc" against
        // "ABC" gives 0.
        return name.compareToIgnoreCase(otherName);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LibraryInfo) {
                LibraryInfo libraryInfo = (LibraryInfo) other;
                // definedName is tested first; a mismatch there skips the other eleven
                // comparisons.
                if (NullChecks.areEqual(this.definedName, libraryInfo.definedName)) {
                    // Any single differing field makes the result false; license goes through
                    // areEqual like the strings, so its own equality decides that field.
                    if (!(this.isInternal == libraryInfo.isInternal)
                            || !NullChecks.areEqual(this.libraryName, libraryInfo.libraryName)
                            || !NullChecks.areEqual(this.author, libraryInfo.author)
                            || !NullChecks.areEqual(this.authorWebsite, libraryInfo.authorWebsite)
                            || !NullChecks.areEqual(this.libraryDescription, libraryInfo.libraryDescription)
                            || !NullChecks.areEqual(this.libraryVersion, libraryInfo.libraryVersion)
                            || !NullChecks.areEqual(this.libraryWebsite, libraryInfo.libraryWebsite)
                            || !NullChecks.areEqual(this.license, libraryInfo.license)
                            || !(this.isOpenSource == libraryInfo.isOpenSource)
                            || !NullChecks.areEqual(this.repositoryLink, libraryInfo.repositoryLink)
                            || !NullChecks.areEqual(this.classPath, libraryInfo.classPath)) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String definedName = this.definedName;
        // Each step adds one field's hash (0 for null, 1 or 0 for a boolean) and multiplies by 31,
        // in the same field order equals uses, with int overflow wrapping. Example: with every
        // field null or false except classPath "a", result stays 0 through every step and the
        // final value is 97.
        int result = (definedName != null ? definedName.hashCode() : 0) * 31;
        boolean isInternal = this.isInternal;
        result = (result + (isInternal ? 1 : 0)) * 31;
        String libraryName = this.libraryName;
        result = (result + (libraryName != null ? libraryName.hashCode() : 0)) * 31;
        String author = this.author;
        result = (result + (author != null ? author.hashCode() : 0)) * 31;
        String authorWebsite = this.authorWebsite;
        result = (result + (authorWebsite != null ? authorWebsite.hashCode() : 0)) * 31;
        String libraryDescription = this.libraryDescription;
        result = (result + (libraryDescription != null ? libraryDescription.hashCode() : 0)) * 31;
        String libraryVersion = this.libraryVersion;
        result = (result + (libraryVersion != null ? libraryVersion.hashCode() : 0)) * 31;
        String libraryWebsite = this.libraryWebsite;
        result = (result + (libraryWebsite != null ? libraryWebsite.hashCode() : 0)) * 31;
        License license = this.license;
        result = (result + (license != null ? license.hashCode() : 0)) * 31;
        boolean isOpenSource = this.isOpenSource;
        result = (result + (isOpenSource ? 1 : 0)) * 31;
        String repositoryLink = this.repositoryLink;
        result = (result + (repositoryLink != null ? repositoryLink.hashCode() : 0)) * 31;
        String classPath = this.classPath;
        return result + (classPath != null ? classPath.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Starts the text with "Library(definedName=" and appends each field with its label in the
        // equals order; the builder, classPath and ")" are passed to AppUtils.buildString to
        // finish it.
        StringBuilder builder = AppUtils.newStringBuilder(
                "Library(definedName=");
        builder.append(this.definedName);
        builder.append(", isInternal=");
        builder.append(this.isInternal);
        builder.append(", libraryName=");
        builder.append(this.libraryName);
        builder.append(", author=");
        builder.append(this.author);
        builder.append(", authorWebsite=");
        builder.append(this.authorWebsite);
        builder.append(", libraryDescription=");
        builder.append(this.libraryDescription);
        builder.append(", libraryVersion=");
        builder.append(this.libraryVersion);
        builder.append(", libraryWebsite=");
        builder.append(this.libraryWebsite);
        builder.append(", license=");
        builder.append(this.license);
        builder.append(", isOpenSource=");
        builder.append(this.isOpenSource);
        builder.append(", repositoryLink=");
        builder.append(this.repositoryLink);
        builder.append(", classPath=");
        return AppUtils.buildString(builder, this.classPath, ")");
    }

    /**
     * Bits set in {@code defaultsMask} replace the matching argument with its default value.
     */
    public LibraryInfo(String definedName, boolean isInternal, String libraryName, String author, String authorWebsite,
            String libraryDescription, String libraryVersion, String libraryWebsite, License license,
            boolean isOpenSource, String repositoryLink, String classPath, int defaultsMask) {
        // Bits follow parameter positions, counting 1 at definedName: 2 isInternal, 8 author, 16
        // authorWebsite, and so on up to 2048 classPath. Bits 1 and 4 are never tested, so
        // definedName and libraryName have no default. Example: mask 520 = 512 + 8 sets author to
        // "" and isOpenSource to true and leaves the other arguments as given.
        if ((defaultsMask & 2) != 0) {
            isInternal = false;
        }
        if ((defaultsMask & 8) != 0) {
            author = "";
        }
        if ((defaultsMask & 16) != 0) {
            authorWebsite = "";
        }
        if ((defaultsMask & 32) != 0) {
            libraryDescription = "";
        }
        if ((defaultsMask & 64) != 0) {
            libraryVersion = "";
        }
        if ((defaultsMask & 128) != 0) {
            libraryWebsite = "";
        }
        if ((defaultsMask & 256) != 0) {
            license = null;
        }
        if ((defaultsMask & 512) != 0) {
            isOpenSource = true;
        }
        if ((defaultsMask & 1024) != 0) {
            repositoryLink = "";
        }
        if ((defaultsMask & 2048) != 0) {
            classPath = "";
        }
        // These checks run after the defaults, so a null argument whose bit is set passes as ""
        // instead of throwing; license is not checked and may stay null.
        if (author == null) {
            NullChecks.throwParameterIsNull("author");
            throw null;
        }
        if (authorWebsite == null) {
            NullChecks.throwParameterIsNull("authorWebsite");
            throw null;
        }
        if (libraryDescription == null) {
            NullChecks.throwParameterIsNull("libraryDescription");
            throw null;
        }
        if (libraryVersion == null) {
            NullChecks.throwParameterIsNull("libraryVersion");
            throw null;
        }
        if (libraryWebsite == null) {
            NullChecks.throwParameterIsNull("libraryWebsite");
            throw null;
        }
        if (repositoryLink == null) {
            NullChecks.throwParameterIsNull("repositoryLink");
            throw null;
        }
        if (classPath == null) {
            NullChecks.throwParameterIsNull("classPath");
            throw null;
        }
        this.definedName = definedName;
        this.isInternal = isInternal;
        this.libraryName = libraryName;
        this.author = author;
        this.authorWebsite = authorWebsite;
        this.libraryDescription = libraryDescription;
        this.libraryVersion = libraryVersion;
        this.libraryWebsite = libraryWebsite;
        this.license = license;
        this.isOpenSource = isOpenSource;
        this.repositoryLink = repositoryLink;
        this.classPath = classPath;
    }
}
