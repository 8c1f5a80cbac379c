package com.bumptech.glide.load;

/** Stand-in for Glide's chain of transformations: applies each in turn. */
public class MultiTransformation<T> implements Transformation<T> {

    private final Transformation<T>[] transformations;

    /**
     * An empty list is accepted here, while Glide's constructor throws.
     */
    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        this.transformations = transformations;
    }

    @Override
    public T transform(T resource, int outWidth, int outHeight) {
        T result = resource;
        for (Transformation<T> transformation : transformations) {
            result = transformation.transform(result, outWidth, outHeight);
        }
        return result;
    }
}
