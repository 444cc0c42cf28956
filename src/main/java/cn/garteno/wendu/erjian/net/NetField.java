/*
 * Holds the server base address, every API endpoint, the default request values and the status
 * codes. Each endpoint is SITE plus a relative path, so the choice made in SITE moves all of them
 * together. Paths ending in "/" are prefixes that callers finish with an ID. The exception is
 * APK_DOWNLOAG_URL, which is a full address of its own.
 */
package cn.garteno.wendu.erjian.net;

public class NetField {
	/**
	 * The alternative base address; nothing here uses it while SITE points at SITE_OFFICAL.
	 */
	public static final String SITE_TEST = "http://203.0.113.12:9988/";
	public static final String SITE_OFFICAL = "http://api.quizbank.example/api/";
	/**
	 * These fields are compile-time constant strings, so Java copies their values into each class
	 * that uses them. After changing SITE, those classes must be recompiled too.
	 */
	public static final String SITE = SITE_OFFICAL;

	/**
	 * User ID "0" is the value used when no real user ID applies.
	 */
	public static final String DEFAULT_USER_ID = "0";

	public static final String DEFAULT_SECRETKEY = "YOUR_DEFAULT_SECRET_KEY";
	public static final String PRODUCT_ID = "2";
	public static final String PRODUCT_Version = "2";

	public static final String CUSTOMER_REGISTER = SITE + "Customer/Register";
	public static final String USER_REGISTER = SITE + "User/Register";
	public static final String THIRD_PARTY_LOGIN = SITE
			+ "Customer/ThirdPartyLogin";
	public static final String BIND_WENDUACCOUNT = SITE
			+ "Customer/BindAccount";
	public static final String COMPLETE_USER_INFO = SITE + "Customer/Info";
	public static final String MobileIsExist = SITE
			+ "Customer/MobileIsExist";
	public static final String LOGIN = SITE + "Customer/Login";
	public static final String RANDOM_CODE = SITE + "RandomCode";
	public static final String CHECK_RANDOMCODE = SITE
			+ "Customer/CodeIsCorrect";
	public static final String CHANGE_PWD = SITE + "User/Password";
	public static final String CHANGE_PWDV2 = SITE
			+ "Customer/Password";
	public static final String SETNICKNAME = SITE + "Customer/Nick";
	public static final String UPDATE_APK = SITE + "VersionInfo";
	public static final String EXAMS_MONI = SITE + "Exams/MoNi";
	public static final String EXAMS_ZHENTI = SITE + "Exams/ZhenTi";
	public static final String EXAMS_YATI = SITE + "Exams/YaTi";
	public static final String TEST_INFORMATION = SITE + "Informations";
	/**
	 * A prefix; callers append an information item's ID.
	 */
	public static final String TESTINFORMATIONXQ = SITE
			+ "Information/";
	public static final String SECRETKEY = SITE
			+ "User/SecretKey";
	public static final String USER_NOTE = SITE + "User/Note";
	public static final String SEARCH = SITE + "Questions";
	public static final String SEARCH_HOTWORDS = SITE
			+ "SearchHotwords";
	public static final String SUBJECT_SUMMARIES = SITE
			+ "Subject/Summaries";
	public static final String SUBJECTS = SITE + "Subjects";
	/**
	 * A prefix completed with a question ID, as QuestionCollectDetailFG does with mQuestionID.
	 */
	public static final String QUESTION = SITE + "Question/";

	public static final String QUESTIONS = SITE + "Questions/Subject";
	public static final String QUESTION_SETGROUPINDEX = SITE
			+ "Question/SetGroupIndex";// 保存当前做试卷做到哪个题了

	public static final String RECOMMEND_PROBLEMS_QUESTION = SITE
			+ "Recommend/Problems/Question";
	public static final String USER_STUDY_RECORDS = SITE
			+ "User/StudyRecords";

	public static final String QUESTIONS_ERROR = SITE
			+ "Questions/Error";
	public static final String QUESTIONS_FREQUENT = SITE
			+ "Questions/Frequent";
	public static final String QUESTIONS_FALLIBILITY = SITE
			+ "Questions/Fallibility";
	public static final String QUESTIONS_EXAM = SITE + "Questions/Exam";

	public static final String USER_ANSWERSHEET = SITE
			+ "User/AnswerSheet";
	public static final String USER_COLLECTION = SITE
			+ "User/Collection";
	public static final String USER_REPORTANSWERSHEET = SITE
			+ "User/ReportAnswerSheet";

	public static final String USER_MESSAGES_UNREADCOUNT = SITE
			+ "User/Messages/UnreadCount ";
	/**
	 * A prefix; callers append to it.
	 */
	public static final String GET_VIP = SITE + "VIPServices/";

	public static final String USER_ERRORS = SITE + "User/Errors";

	/**
	 * A prefix for the delete calls; the record's ID is appended.
	 */
	public static final String DELETESTUDYRECOR = SITE
			+ "User/StudyRecord/";

	public static final String DELETENOTE = SITE + "User/Note/";

	public static final String VIPSERVICE_ORDER = SITE
			+ "VIPService/Order";

	public static final String VIPSERVICE_ACTIVATE = SITE
			+ "VIPService/Activate";

	/**
	 * A prefix completed with an error entry's ID.
	 */
	public static final String USER_ERROR = SITE + "User/Error/";

	/**
	 * A prefix completed with a question ID.
	 */
	public static final String PROBLEMS_QUESTION = SITE
			+ "User/Problems/Question/";
	public static final String USER_PROBLEM = SITE + "User/Problem";

	public static final String GETNOTE = SITE + "User/Notes";
	public static final String FEEDBACK = SITE + "User/Feedback";
	public static final String GETZL = SITE + "User/BasicInfo";
	public static final String EXAM_AREAS = SITE + "ExamAreas";

	public static final String EXAM_DATE = SITE + "ExamDate";
	public static final String SERVICE_TERMS = SITE + "serviceterms";

	public static final String MYMESSAGE = SITE + "User/Messages";

	public static final String SOFTWARE = SITE + "softrecommends";

	public static final String ABOUT_US = SITE + "aboutus";

	public static final String EXAM_REPORTS = SITE
			+ "Exam/Reports";

	public static final String EXAM_ANSWERSHEET = SITE
			+ "Exam/AnswerSheet";

	public static final String USER_COLLECTIONS = SITE
			+ "User/Collections";

	public static final String EXAM_ANSWER = SITE
			+ "Exam/Answer";

	public static final String USER_PROBLEMS = SITE
			+ "User/Problems";

	public static final String USER_EXAMSTATUS = SITE
			+ "User/ExamStatus";
	public static final String USER_CORRECTION = SITE + "User/Correction";

	public static final String RANK = SITE + "rank";

	/**
	 * A prefix completed with a question ID to get that question's notes.
	 */
	public static final String USER_NOTES_QUESTION = SITE
			+ "User/Notes/Question/";

	public static final String MyNote = SITE + "User/Notices";

	/**
	 * A prefix; the message ID is appended.
	 */
	public static final String DELTE_MESSAGE = SITE + "User/Message/";

	/**
	 * A prefix; the notice ID is appended.
	 */
	public static final String DELTE_Note = SITE + "User/Notice/";

	public static final String QUESTIONS_ANSWER = SITE+"Question/Answer";
	
	/**
	 * A full address outside SITE, so changing SITE does not affect it.
	 */
	public static final String APK_DOWNLOAG_URL = "http://www.quizbank.example/app/QuizBankApp.apk";

	/**
	 * 0 is the status value that QuestionCollectDetailFG treats as success.
	 */
	public static final int SUCC = 0;
	
	public static final int FAIL = 1;
}
