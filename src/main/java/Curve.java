/**
 * The delay times of a layered model, for refraction: layers of the given thicknesses
 * (inputs) over each other, each with its velocity (limits, the layer under the last one
 * included); order is the number of layers. A curve that PlacementValidator keeps too.
 */
public class Curve {

    public int order;
    public final double[] limits = new double[3];
    public final double[] inputs = new double[2];

    /**
     * The delay time, in milliseconds, of the wave refracted along the top of layer k
     * (1 for the first layer under the top one): the sum over the layers above of
     * thickness times sqrt(1/v^2 - 1/vk^2).
     */
    public double evaluate(int k) {
        double delay = 0;
        for (int i = 0; i < Math.min(k, order); i++) {
            delay += inputs[i] * Math.sqrt(1 / (limits[i] * limits[i]) - 1 / (limits[k] * limits[k]));
        }
        return 1000 * delay;
    }
}
