// Stand-in for the face verification SDK's grade type.
package facestatus.mode;

public enum FaceGradeType {
    GRADE
}
