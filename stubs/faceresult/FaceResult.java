// Stand-in for the face verification SDK's verify result.
package faceresult;

public class FaceResult {
}
