/*
 * Pairs a model class with a Factory that builds an object from Extras.
 */
package app.viewmodel;

public class Initializer {
    public Class modelClass;
    public Factory factory;

    public interface Factory {
        Object invoke(Extras extras);
    }
}
