/*
 * Pairs an integer key with an integer average value; the empty constructor leaves both at 0, and
 * the package-private fields can also be set directly from this package.
 */
package tr.com.caltatia.migrenapp.Models;

public class Average {
    int indexKey;
    int averageValue;

    public Average() {
    }

    public Average(int indexKey, int averageValue) {
        this.indexKey = indexKey;
        this.averageValue = averageValue;
    }

    public int getAverageValue() {
        return averageValue;
    }

    public int getIndexKey() {
        return indexKey;

    }

    public void setIndexKey(int indexKey) {
        this.indexKey = indexKey;

    }

    public void setAverageValue(int averageValue) {
        this.averageValue = averageValue;
    }
}
