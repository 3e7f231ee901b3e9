/*
 * Event that carries the face code chosen by the user; FACE_TYPE is the type constant this class
 * defines.
 */
package vshow.events;

public class FaceChooseEvent_new extends BaseEvent {
	public static String FACE_TYPE = "FACE_SELECT";
	public String faceCode;
	public FaceChooseEvent_new(Object target, String type, String faceCode) {
		super(target, type);
		this.faceCode=faceCode;
	}

}
