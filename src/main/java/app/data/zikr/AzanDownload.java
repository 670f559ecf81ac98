/*
 * Holds the state of one azan file download: a step number, title, status text, target file name,
 * two source URLs, and a mutable progress and total length. The constructors reject null strings.
 * equals and hashCode cover all eight fields, and toString prints them in declaration order, so
 * two records match only when their progress and length match too.
 */
package app.data.zikr;

import kotlin.jvm.internal.Intrinsics;

public final class AzanDownload {
    public final String fileName;
    public final int step;
    public final String status;
    public final String title;
    public final String url1;
    public final String url2;
    /**
     * Progress and length are the only mutable fields, and both take part in equals and hashCode;
     * updating them while the object sits in a hash-based collection leaves it filed under a stale
     * hash.
     */
    public long progress;
    public long length;

    public AzanDownload(int step, String title, String status, String fileName, String url1, String url2) {
        // 0xc0 is 0x40 | 0x80, so this shorter constructor always starts a download at progress 0
        // and length 0.
        this(step, title, status, fileName, url1, url2, 0L, 0L, 0xc0);
    }

    // Bits 0x40 and 0x80 of mask make progress and length default to 0
    public AzanDownload(int step, String title, String status, String fileName, String url1, String url2, long progress, long length, int mask) {
        super();
        // Each check throws before any field is set, so a null title, status, file name or URL
        // never yields a partly built object.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(url1, "url1");
        Intrinsics.checkNotNullParameter(url2, "url2");
        this.step = step;
        this.title = title;
        this.status = status;
        this.fileName = fileName;
        this.url1 = url1;
        this.url2 = url2;
        this.progress = (mask & 0x40) != 0 ? 0L : progress;
        this.length = (mask & 0x80) != 0 ? 0L : length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AzanDownload)) {
            return false;
        } else {
            AzanDownload other = (AzanDownload)obj;
            if (this.step != other.step) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, other.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.status, other.status)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fileName, other.fileName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url1, other.url1)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url2, other.url2)) {
                return false;
            } else if (this.progress != other.progress) {
                return false;
            } else {
                return this.length == other.length;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as result = result * 31 + hash; Long.hashCode
        // mixes the high and low 32 bits of each long.
        int result = (this.step * 31 + this.title.hashCode()) * 31;
        result = (result + this.status.hashCode()) * 31;
        result = (result + this.fileName.hashCode()) * 31;
        result = (result + this.url1.hashCode()) * 31;
        result = (result + this.url2.hashCode()) * 31;
        result = (Long.hashCode(this.progress) + result) * 31;
        return Long.hashCode(this.length) + result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AzanDownload(step=");
        builder.append(this.step);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", status=");
        builder.append(this.status);
        builder.append(", fileName=");
        builder.append(this.fileName);
        builder.append(", url1=");
        builder.append(this.url1);
        builder.append(", url2=");
        builder.append(this.url2);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(", length=");
        builder.append(this.length);
        builder.append(')');
        return builder.toString();
    }
}
