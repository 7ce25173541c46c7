// Stand-in for BlurView (com.eightbitlab:blurview), which no registry here serves: the blur algorithm type.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
