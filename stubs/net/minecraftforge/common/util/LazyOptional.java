// Stand-in for Forge's LazyOptional: a value made on first use, or none.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    private T get() {
        if (value == null && supplier != null) value = supplier.get();
        return value;
    }

    /**
     * Unlike Forge, this calls the supplier and counts a null result as absent; Forge only checks
     * that a supplier exists and throws if it later gives null.
     */
    public boolean isPresent() {
        return supplier != null && get() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = isPresent() ? get() : null;
        if (v != null) consumer.accept(v);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        if (!isPresent()) return empty();
        U u = mapper.apply(get());
        return u == null ? empty() : of(() -> u);
    }

    public Optional<T> filter(java.util.function.Predicate<? super T> predicate) {
        return resolve().filter(predicate);
    }

    public T orElse(T other) {
        return isPresent() ? get() : other;
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.of(get()) : Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }
}
