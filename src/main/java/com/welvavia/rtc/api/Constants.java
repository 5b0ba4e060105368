/*
 * Holds the SDK's shared numeric codes: a few int constants and many nested enums. Each enum
 * constant carries an explicit int that getValue returns, and that int need not match its ordinal.
 * Only QResult and WBToolType map an int back to a constant. Each does it through a static HashMap
 * that is filled once during class initialization and returns a default constant when a number has
 * no match. AudioDevice and MessageServiceState carry no number, so only their name and ordinal
 * identify them.
 */
package com.welvavia.rtc.api;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	static public final int kDefaultVideoStreamId = 0;
	/**
	 * The three service flags sit in separate bits (1, 2 and 4), so they can be OR'ed into one
	 * mask. For example, media plus message gives 0x1 | 0x4 = 5, and testing with & isolates each
	 * flag again.
	 */
	public static final int kChannelServiceMedia = 0x1;
	public static final int kChannelServiceWhiteboard = 0x1 << 1;
	public static final int kChannelServiceMessage = 0x1 << 2;
	public static final int kInvalidPageNumber = -1;
	
	/**
	 * Unknown is declared first yet carries -1, so its ordinal (0) and its getValue (-1) differ.
	 * Code that stores or sends the number must use getValue, not ordinal().
	 */
	public static enum FeedbackType{
		Unknown(-1),
		General(0),
		Audio(1),
		Video(2),
		Whiteboard(3),
		Screen(4)
		;
		private final int value;
		FeedbackType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public static enum UserLeaveReason {
		Normal(0),
		Expelled(1),
		Disconnected(2),
		ChannelEnd(3),
		DuplicateUserID(4),
		;
		private final int value;
		UserLeaveReason(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Here values rise from 0 to 4 in declaration order, so ordinal and getValue happen to agree,
	 * but nothing keeps them equal if a constant is inserted.
	 */
	public static enum VideoProfileType {
		Lowest(0),
		Low(1),
		Standard(2),
		HD720P(3),
		HD1080P(4),
		;
		private final int value;
		VideoProfileType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public static enum ActionType{
		Add(0),
		Update(1),
		Remove(2),
		;
		private final int value;
		ActionType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Each value equals the rotation in degrees named by the constant, so Rotation_270.getValue()
	 * is 270 and can be used directly as an angle. There is no lookup from an angle back to a
	 * constant.
	 */
	public static enum VideoRotation {
		Rotation_0(0),
		Rotation_90(90),
		Rotation_180(180),
		Rotation_270(270),
		;
		private final int value;
		VideoRotation(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * OK is 0 and every other constant is negative, so value == 0 tests for success and value < 0
	 * for failure. The codes are not contiguous: after -0x14 they jump to -0x65, -0x97, -0xBE and
	 * -0x12D.
	 */
	public static enum QResult {
		OK(0x0),
		Failed(-0x01),
		Fatal(-0x02),
		InvalidArgs(-0x03),
		InvalidState(-0x04),
		InvalidIndex(-0x05),
		alreadyExist(-0x06),
		NotExist(-0x07),
		NotFound(-0x08),
		NotSupported(-0x09),
		NotImplemented(-0x0A),
		NotInitialized(-0x0B),
		LimitReached(-0x0C),
		NoPrivilege(-0x0D),
		InProgress(-0x0E),
		WrongThread(-0x0F),
		Timeout(-0x10),
		Aborted(-0x11),
		TooManyOps(-0x12),
		OutOfMemory(-0x13),
		OutOfDiskSpace(-0x14),
		AuthFailed(-0x65),
		UserRejected(-0x66),
		UserExpelled(-0x67),
		UserDuplicate(-0x68),
		ChannelClosed(-0x97),
		ChannelFull(-0x98),
		ChannelLocked(-0x99),
		ChannelMode(-0x9A),
		ChannelCryptoType(-0x9B),
		GroupDissmissed(-0xBE),
		NetworkError(-0x12D)
		;

		private final int value;
		/**
		 * Reverse index from code to constant. Java initializes enum constants before the other
		 * static fields, so the constructor could not register into this map, and the static block
		 * below fills it instead.
		 */
		private static final Map<Integer, QResult> map = new HashMap<Integer, QResult>();
		private QResult(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
		/**
		 * Overload taking an int, separate from the built-in valueOf(String). Any code not in the
		 * map, such as -0x15 or 1, comes back as Failed, so an unknown code and a genuine -0x01
		 * yield the same constant.
		 */
		public static QResult valueOf(int _value) {
			QResult val = map.get(_value);
			return val == null ? QResult.Failed : val;
		}
		static {
			for (QResult res : QResult.values()) {
				map.put(res.value, res);
			}
		}
	};

	public static enum PanoAudioChannel {
		Mono(1),
		Stereo(2),
		;

		private final int value;
		PanoAudioChannel(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Values are the rate in hertz, for example AudioSampleRate48KHz.getValue() is 48000.
	 */
	public static enum PanoAudioSampleRate {
		AudioSampleRate16KHz(16000),
		AudioSampleRate48KHz(48000),
		;

		private final int value;
		PanoAudioSampleRate(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum VideoDeviceState {
		Added(0),
		Removed(1)
		;

		private final int value;
		VideoDeviceState(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum VideoDeviceType {
		Unknown(0),
		Capture(1)
		;

		private final int value;
		VideoDeviceType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Both is 3, which equals EncodeOnly | DecodeOnly (1 | 2).
	 */
	public enum VideoHwAccelerationType {
		None(0),
		EncodeOnly(1),
		DecodeOnly(2),
		Both(3)
		;

		private final int value;
		VideoHwAccelerationType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum FailoverState {
		Reconnecting(0),
		Success(1),
		Failed(2),
		;

		private final int value;
		FailoverState(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum WBRoleType {
		Admin(0),
		Attendee(1),
		Viewer(2)
		;

		private final int value;
		WBRoleType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Values skip 11 to 14, so Laser is 15 and Stamp is 16, and valueOf finds no constant for a
	 * skipped number.
	 */
	public enum WBToolType {
		None(0),
		Select(1),
		Path(2),
		Line(3),
		Rect(4),
		Ellipse(5),
		Image(6),
		Text(7),
		Delete(8),
		Brush(9),
		Arrow(10),
		Laser(15),
		Stamp(16),
		;

		private final int value;
		/**
		 * The map is declared with a raw type, so valueOf has to cast the result of get. It is
		 * filled by the static block below once the constants exist.
		 */
		private static final Map map = new HashMap<Integer, WBToolType>();
		WBToolType(int _value) {
			this.value = _value;
		}
		/**
		 * A code with no constant, such as 12 or any negative number, maps to None, which is the
		 * same result as a real 0.
		 */
		public static WBToolType valueOf(int pageType) {
			WBToolType t = (WBToolType) map.get(pageType);
			return t == null ? None : t;
		}
		public int getValue() {
			return this.value;
		}
		static {
			for (WBToolType t : WBToolType.values()) {
				map.put(t.value, t);
			}
		}
	}
	
	/**
	 * BoldItalic is 3, which is Bold | Italic (1 | 2).
	 */
	public enum WBFontStyle {
		Normal(0),
		Bold(1),
		Italic(2),
		BoldItalic(3)
		;

		private final int value;
		WBFontStyle(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum WBFillType {
		None(0),
		Color(1)
		;

		private final int value;
		WBFillType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum WBHtmlState {
		LoadStart(0),
		LoadComplete(1),
		LoadTimeout(2),
		Reloaded(3)
		;

		private final int value;
		WBHtmlState(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum WBImageState {
		LoadStart(0x0), 
		LoadComplete(0x1), 
		LoadFail(0x02);

		private final int value;
		WBImageState(int val) {
			this.value = val;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum WBImageScalingMode {
		Fit(0),
		AutoFill(1),
		FillWidth(2),
		FillHeight(3),
		FitCenter(4),
		;

		private final int value;
		WBImageScalingMode(int val) {
			this.value = val;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum WBDocConvertType{
		JPG(1),
		PNG(2),
		H5(3),
		PDF(4),
		;
		private final int value;
		WBDocConvertType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * This enum and WBDocConvertType both start at 1 but number their formats differently. PDF is
	 * 5 here but 4 in WBDocConvertType, so a value from one enum must not be read as the other.
	 */
	public enum WBDocType {
		NORMAL(1),
		H5(2),
		EXT_HTML(3),
		EXTERNAL(4),
		PDF(5),
		;
		private final int value;
		WBDocType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Draws and BackgroundImage take the separate bits 0x1 and 0x2. All is 0xff, which sets both
	 * of those bits plus six higher ones.
	 */
	public enum WBClearType {
		Draws(0x1),
		BackgroundImage(0x2),
		All(0xff)
		;
		private final int value;
		WBClearType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum WBSnapshotMode {
		View(0),
		All(1)
		;
		private final int value;
		WBSnapshotMode(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum WBDrawEventType {
		DrawStart(0),
		DrawEnd(1),
		TextInput(2),
		TextUpdate(3),
		;
		private final int value;
		WBDrawEventType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum VideoCaptureState{
		Unknown(0),
		Normal(1),
		Suspended(2)
		;
		private final int value;
		VideoCaptureState(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum TextureType {
		TextureOES(0),
		Texture2D(1),
		;
		private final int value;
		TextureType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum AudioMixingState {
		Started(0),
		Finished(1),
		;
		private final int value;
		AudioMixingState(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum QualityRating {
		Unavailable(0),
		VeryBad(1),
		Bad(2),
		Poor(3),
		Good(4),
		Excellent(5),
		;
		private final int value;
		QualityRating(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Same 0 to 5 scale and names as QualityRating, with Unavailable at 0. They are distinct
	 * types, so one cannot be passed where the other is expected.
	 */
	public enum DeviceRating {
		Unavailable(0),
		VeryBad(1),
		Bad(2),
		Poor(3),
		Good(4),
		Excellent(5),
		;
		private final int value;
		DeviceRating(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum ImageFileFormat {
		JPEG(0),
		PNG(1),
		BMP(2),
		;
		private final int value;
		ImageFileFormat(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum VideoFrameRateType {
		Low(0),
		Standard(1),
		;
		private final int value;
		VideoFrameRateType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum VideoCodecType {
		Unknown(0),
		H264(1),
		AV1X(2)		
		;

		private final int value;
		VideoCodecType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum AudioCodecType {
		Unknown(0),
		G711(1),
		G722(2),
		ILBC(3),
		ISAC(4),
		OPUS(5),
		;

		private final int value;
		AudioCodecType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum AudioPreProcessModeOption {
		Default(0),
		Enable(1),
		Disable(2),
		;	
		
		private final int value;
		AudioPreProcessModeOption(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
		
	public enum AudioSoftwareAecLevelOption {
		Default(0),
		Bypass(1),
		Linear(2),
		Normal(3),
		;	
		
		private final int value;
		AudioSoftwareAecLevelOption(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum AudioNoiseSuppressionLevelOption {
		Default(0),
		Disable(1),
		Low(2),
		High(3),
		VeryHigh(4),
		;		
		private final int value;
		AudioNoiseSuppressionLevelOption(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum AudioAutoGainControlOption {
		Default(0),
		Enable(1),
		Disable(2),
		;		
		private final int value;
		AudioAutoGainControlOption(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum MediaProcessorType {
		AudioCaptureExProcessor(1),
		AudioCaptureExEffectProcessor(2),
		AudioRenderExProcessor(3),
		VideoTexturePreprocessor(100),
		;

		private final int value;
		MediaProcessorType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum AudioCallType {
		VoIP(0),
		PSTN(1),
		SIP(2),
		H323(3),
		; 
		private final int value; 
		AudioCallType(int val) { 
			this.value = val; 
		} 
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Option numbers are sparse, with no constant for 3 to 5, 20 or 21. Unlike QResult, this enum
	 * has no lookup from a number back to a constant.
	 */
	public enum PanoOptionType {
		FaceBeautify(0),
		EnableUploadDebugLogs(1),
		EnableUploadAudioDump(2),
		EnableAudioEarMonitoring(6),
		PanoOptionBuiltinTransform(7),
		EnableUploadDebugLogsAtFailure(8),
		EnableCpuAdaption(9),
		EnablePanoAudioProfile(10),
		VideoQuadTransform(11),
		AudioPreProcessMode(12),
		AudioNoiseSuppressionLevel(13),
		AudioAutoGainControl(14),
		EnableVideoQualityAdaption(15),
		AudioVoiceChangerMode(16),
		ScreenOptimization(17),
   		VideoBrightnessAdjuster(18),
   		VideoCaptureStateCheckInterval(19),
		AudioBwe(22),
		AudioStartWithPlayback(23),
		AudioAecSuppressionLevel(24),
		DisableAV1Encoding(25),
		MaxSimulcastLayerNum(26),
		;
		private final int value;
		PanoOptionType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum AudioDeviceType {
		Unknown(0),
		Record(1),
		Playout(2),
		;
		private final int value;
		AudioDeviceType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	public enum AudioDeviceState {
		Active(0),
		Inactive(1),
		;
		private final int value;
		AudioDeviceState(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum AudioAecType {
		Off(0),
		Default(1),
		Software(2),
		;

		private final int value;
		AudioAecType(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public enum AudioEqualizationMode {
		None(0),
		Bass(1),
		Loud(2),
		VocalMusic(3),
		Strong(4),
		Pop(5),
		Live(6),
		DanceMusic(7),
		Club(8),
		Soft(9),
		Rock(10),
		Party(11),
		Classical(12),
		Test(13),
		;
		private final int value;
		AudioEqualizationMode(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public static enum AudioReverbMode {
		None(0),
		VocalI(1),
		VocalII(2),
		Bathroom(3),
		SmallRoomBright(4),
		SmallRoomDark(5),
		MediumRoom(6),
		LargeRoom(7),
		ChurchHall(8),
		Cathedral(9),
		;
		private final int value;
		AudioReverbMode(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	static public enum AudioVoiceChangerOption{
		None(0),
		Monster(0x1),
		Male(0x2),
		Female(0x3),
		Echo(0x4),
		Thriller(0x5),
		Loli(0x6),
		;
		private int value;
		AudioVoiceChangerOption(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * AudioDevice and MessageServiceState have no explicit number, so their ordinal() depends only
	 * on declaration order. Swapping Speakerphone and Earpiece would swap the ordinals they
	 * report.
	 */
	public enum AudioDevice {
		None,
		Speakerphone,
		Earpiece,
		WiredHeadset,
		Bluetooth
	}

	public static enum MessageServiceState {
		Unavailable,
		Available
	}
	
	/**
	 * Unlike QResult, success here is 0 and the failures are positive (1 to 3), so the sign test
	 * used for QResult does not apply.
	 */
	public static enum MediaSubscribeResult {
		Success(0),
		Failed(1),
		UserNotFound(2),
		LimitReached(3),
		;
		private final int value;
		MediaSubscribeResult(int _value) {
			this.value = _value;
		}

		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Corners are numbered row by row, top row first: TopLeft 0, TopRight 1, BottomLeft 2,
	 * BottomRight 3.
	 */
	static public enum QuadIndex {
		TopLeft(0),
		TopRight(1),
		BottomLeft(2),
		BottomRight(3),
		;
		private final int value;
		QuadIndex(int _value) {
			this.value = _value;
		}
		public int getValue() {
			return value;
		}
	}
}
