/*
 * Picks items at random in proportion to their weights. add stacks each positive weight onto a
 * running total and files the item under that total. next then maps a uniform draw in [0, total)
 * to the first entry above it.
 */
package app.fennetia.sdk.mainisle;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

public class WeightedRandom<E> {

  // keys are cumulative weights
  private final NavigableMap<Double, E> entries = new TreeMap<>();

  private final Random random;

  private double totalWeight = 0;

  public WeightedRandom() {
    this(new Random());
  }

  public WeightedRandom<E> add(double weight, E result) {
    // Weights of zero or below are ignored, and the builder is returned with no change.
    if (weight <= 0) {
      return this;
    }
    totalWeight += weight;
    entries.put(totalWeight, result);
    return this;
  }

  public E next() {
    double value = random.nextDouble() * totalWeight;
    // For example, add(1, a) then add(3, b) gives keys 1.0 and 4.0. Draws in [0, 1) pick a and
    // draws in [1, 4) pick b, so b comes up three times in four. higherEntry is strict, so a draw
    // of exactly 1.0 goes to b.
    return entries.higherEntry(value).getValue();
  }

  public WeightedRandom(Random random) {
    this.random = random;
  }

}
