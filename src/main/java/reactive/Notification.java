/*
 * An immutable record of one Observer event: its kind, plus the value or throwable it carried.
 * Completion is held as one shared Void instance. equals and hashCode compare instances by content
 * rather than by identity, while toString also prints the identity.
 */
package reactive;

/**
 * Final, and built only through the private constructor, so every instance is created inside this
 * class.
 */
public final class Notification<T> {

    /**
     * 基于{@code OnCompleted}的唯一实例.
     */
    private static final Notification<Void> COMPLETED =
            new Notification<Void>(Kind.OnCompleted, null, null);

    /**
     * All three fields are final, so an instance never changes after construction.
     */
    private final T value;
    private final Throwable throwable;
    private final Kind kind;

    /**
     * 创建一个通过{@code value}函数参数的通知对象
     */
    private Notification(Kind kind, T value, Throwable throwable) {
        this.value = value;
        this.throwable = throwable;
        this.kind = kind;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public T getValue() {
        return value;
    }

    /**
     * Only an OnNext with a non-null value counts, so a null OnNext value is left out of toString
     * and hashCode.
     */
    public boolean hasValue() {
        return isOnNext() && value != null;
    }

    public boolean hasThrowable() {
        // An OnError whose throwable is null counts as having no throwable, so toString and
        // hashCode skip it.
        return isOnError() && throwable != null;
    }

    public Kind getKind() {
        return kind;
    }

    public boolean isOnError() {
        return getKind() == Kind.OnError;
    }

    public boolean isOnNext() {
        return getKind() == Kind.OnNext;
    }

    public enum Kind {
        OnNext, OnError, OnCompleted
    }

    @Override
    public String toString() {
        // 64 is only the starting capacity; longer output grows the builder.
        StringBuilder str = new StringBuilder(64);
        // super.toString() adds the class name and identity hash, so equal notifications still
        // print differently.
        str.append('[').append(super.toString());
        str.append(' ').append(getKind());
        if (hasValue()) {
            str.append(' ').append(getValue());
        }
        if (hasThrowable()) {
            // Only the throwable's message is printed, and that may be null.
            str.append(' ').append(getThrowable().getMessage());
        }
        str.append(']');
        return str.toString();
    }

    @Override
    public int hashCode() {
        // Kind plus value and throwable only where present, which stays consistent with equals;
        // COMPLETED hashes to its kind alone.
        int hash = getKind().hashCode();
        if (hasValue()) {
            // Example: an OnNext with value v hashes to Kind.OnNext.hashCode() * 31 +
            // v.hashCode(). An enum's hashCode is identity-based, so the result can differ between
            // JVM runs.
            hash = hash * 31 + getValue().hashCode();
        }
        if (hasThrowable()) {
            hash = hash * 31 + getThrowable().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object t1) {
        if (t1 == null) {
            return false;
        }
        if (this == t1) {
            return true;
        }
        // An exact class check; since Notification is final, it only rejects objects of other
        // types.
        if (t1.getClass() != getClass()) {
            return false;
        }
        Notification<?> ref = (Notification<?>)t1;
        // Equal when the kinds match and value and throwable are each both null or equal.
        return ref.getKind() == getKind()
                && (value == ref.value || value != null && value.equals(ref.value))
                && (throwable == ref.throwable || throwable != null && throwable.equals(ref.throwable));
    }
}
