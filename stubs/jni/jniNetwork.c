/* Device-link stand-in for the jniNetwork library of networklibrary.LibNetwork: answers each call through the Callback object as the device server would, from the data file stubs/devices.txt; it opens no socket. */
/*
 * The data file is the one named by the Java system property "jninetwork.data", else
 * stubs/devices.txt relative to the working directory; it is read again at each request, so a
 * changed file shows at the next call. Its lines are described at the top of stubs/devices.txt.
 * Requests return 0 when accepted (-1 when not linked, or the device is unknown or not online)
 * and are answered later from a thread of the library, in order, as the server's replies would
 * arrive. While a device's GPS is open it sends the next point of its track every second.
 * An upload reads the phone's file and reports the progress of what it has read; with the
 * property "jninetwork.uploads" naming a folder, the file's bytes are written there and a finished
 * upload adds the line "<file name> <type> <longitude> <latitude>" to uploads.txt in it.
 */
#include <jni.h>
#include <pthread.h>
#include <locale.h>
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DATA_PROPERTY "jninetwork.data"
#define DATA_DEFAULT "stubs/devices.txt"
#define UPLOAD_PROPERTY "jninetwork.uploads"

#define REPLY_DELAY 50		/* ms from a request to the server's answer */
#define GPS_INTERVAL 1000	/* ms between two GPS lines of a device */
#define SNAPSHOT_DELAY 300	/* ms the device takes to take the picture */
#define STEP_DELAY 100		/* ms between two progress reports of an upload */
#define UPLOAD_STEPS 10

#define MAX_DEVICES 32
#define MAX_POINTS 128
#define MAX_SNAPS 8
#define MAX_TASKS 64
#define ID_LEN 64
#define NAME_LEN 256
#define PATH_LEN 1024

/* login status and failure symbols as RemoteManager reads them */
#define LOGIN_OK 1
#define FAIL_DEVICE_LIST 4
#define FAIL_START_STREAM 5
#define FAIL_PHONE_UPLOAD 8
#define FAIL_SNAPSHOT 11
#define FAIL_OPEN_FILE 12

#define CLS_DEVICE "com/renvevel/aiproforcloud/networklibrary/DeviceStatusInfo"
#define CLS_ALARM "com/renvevel/aiproforcloud/networklibrary/AlarmRecord"
#define S "Ljava/lang/String;"

struct point {
	double lat, lon, kmh;
};

struct device {
	char id[ID_LEN];
	int state;
	int npoints;
	struct point points[MAX_POINTS];
	int nsnaps;
	char snapFile[MAX_SNAPS][NAME_LEN];
	char snapRes[MAX_SNAPS][ID_LEN];
};

struct data {
	int ndevices;
	struct device devices[MAX_DEVICES];
};

/* where each device is on its track and which picture it gives next; kept while the library lives */
struct position {
	char id[ID_LEN];
	int cur;
	int snap;
};

enum kind {
	T_LOGIN, T_DEVICES, T_GPS_OPEN, T_GPS_LINE, T_GPS_CLOSE, T_VEHICLE, T_SNAPSHOT, T_UPLOAD,
	T_ALARMS, T_CANCEL_ALARM, T_SHARE, T_STREAM
};

struct task {
	int used, running, cancelled;
	unsigned seq;
	int kind;
	long long due;
	int step;
	int arg;
	char dev[ID_LEN];
	char text[PATH_LEN];
	char res[ID_LEN];
	char lon[32], lat[32];
	FILE *src, *dst;
	long long size, done;
};

static JavaVM *jvm;
static jclass deviceClass, alarmClass, systemClass;
static jmethodID deviceInit, getProperty;
static jfieldID deviceState, deviceGps;
static jobject callback;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake;
static struct task tasks[MAX_TASKS];
static unsigned seqNext = 1;
static struct position positions[MAX_DEVICES];
static int started;
static int logOn;
static char user[NAME_LEN];
static locale_t cLocale;

static void lg(const char *fmt, ...)
{
	va_list ap;
	if (!logOn)
		return;
	va_start(ap, fmt);
	fprintf(stderr, "jniNetwork: ");
	vfprintf(stderr, fmt, ap);
	fprintf(stderr, "\n");
	va_end(ap);
}

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void copy_string(JNIEnv *env, jstring s, char *out, size_t n)
{
	const char *c;
	out[0] = 0;
	if (s == NULL)
		return;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* a Java system property, or "" */
static void property(JNIEnv *env, const char *name, char *out, size_t n)
{
	jstring key = (*env)->NewStringUTF(env, name);
	jstring value = (*env)->CallStaticObjectMethod(env, systemClass, getProperty, key);
	out[0] = 0;
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	else if (value != NULL)
		copy_string(env, value, out, n);
	(*env)->DeleteLocalRef(env, key);
	if (value != NULL)
		(*env)->DeleteLocalRef(env, value);
}

/* ---- the data file ---- */

static struct device *find_device(struct data *d, const char *id)
{
	int i;
	for (i = 0; i < d->ndevices; i++)
		if (strcmp(d->devices[i].id, id) == 0)
			return &d->devices[i];
	return NULL;
}

/* reads the data file; NULL when it can't be read */
static struct data *load_data(JNIEnv *env)
{
	char path[PATH_LEN], line[PATH_LEN], word[16], id[ID_LEN], a[NAME_LEN], b[ID_LEN];
	double lat, lon, kmh;
	int state;
	struct data *d;
	struct device *dev;
	locale_t old;
	FILE *f;

	property(env, DATA_PROPERTY, path, sizeof path);
	if (path[0] == 0)
		snprintf(path, sizeof path, "%s", DATA_DEFAULT);
	f = fopen(path, "r");
	if (f == NULL) {
		lg("can't read the data file %s: %s", path, strerror(errno));
		return NULL;
	}
	d = calloc(1, sizeof *d);
	old = uselocale(cLocale);
	while (fgets(line, sizeof line, f) != NULL) {
		if (line[0] == '#' || sscanf(line, "%15s %63s", word, id) != 2)
			continue;
		dev = find_device(d, id);
		if (strcmp(word, "device") == 0 && sscanf(line, "%*s %*s %d", &state) == 1) {
			if (dev == NULL && d->ndevices < MAX_DEVICES) {
				dev = &d->devices[d->ndevices++];
				snprintf(dev->id, sizeof dev->id, "%s", id);
			}
			if (dev != NULL)
				dev->state = state;
		} else if (strcmp(word, "gps") == 0 && sscanf(line, "%*s %*s %lf %lf %lf", &lat, &lon, &kmh) == 3) {
			if (dev != NULL && dev->npoints < MAX_POINTS) {
				dev->points[dev->npoints].lat = lat;
				dev->points[dev->npoints].lon = lon;
				dev->points[dev->npoints].kmh = kmh;
				dev->npoints++;
			}
		} else if (strcmp(word, "snapshot") == 0 && sscanf(line, "%*s %*s %255s %63s", a, b) == 2) {
			if (dev != NULL && dev->nsnaps < MAX_SNAPS) {
				snprintf(dev->snapFile[dev->nsnaps], NAME_LEN, "%s", a);
				snprintf(dev->snapRes[dev->nsnaps], ID_LEN, "%s", b);
				dev->nsnaps++;
			}
		}
	}
	uselocale(old);
	fclose(f);
	return d;
}

/* 1 when the data file names the device as online */
static int device_online(JNIEnv *env, const char *id)
{
	struct data *d = load_data(env);
	struct device *dev = d != NULL ? find_device(d, id) : NULL;
	int online = dev != NULL && dev->state == 1;
	free(d);
	return online;
}

/* called with the lock held */
static struct position *position_of(const char *id)
{
	int i, free_slot = -1;
	for (i = 0; i < MAX_DEVICES; i++) {
		if (positions[i].id[0] == 0) {
			if (free_slot < 0)
				free_slot = i;
		} else if (strcmp(positions[i].id, id) == 0) {
			return &positions[i];
		}
	}
	if (free_slot < 0)
		free_slot = 0;
	memset(&positions[free_slot], 0, sizeof positions[free_slot]);
	snprintf(positions[free_slot].id, ID_LEN, "%s", id);
	positions[free_slot].cur = -1;
	return &positions[free_slot];
}

/*
 * The GPS text of one point as RemoteManager hands it on and GpsInfoFromNetwork parses it:
 * "A,<lon deg>,<lon min>,<lon sec x 10^7>,<lat deg>,<lat min>,<lat sec x 10^7>,<speed in knots>";
 * "V,..." when the device has no fix.
 */
static void gps_line(const struct point *p, char *out, size_t n)
{
	long long lon, lat;
	int slon, slat;
	locale_t old;
	if (p == NULL) {
		snprintf(out, n, "V,0,0,0,0,0,0,0.00");
		return;
	}
	/* whole units of 10^-7 seconds, so minutes and seconds never round up to 60 */
	slon = p->lon < 0 ? -1 : 1;
	slat = p->lat < 0 ? -1 : 1;
	lon = (long long) (p->lon * slon * 3600e7 + 0.5);
	lat = (long long) (p->lat * slat * 3600e7 + 0.5);
	old = uselocale(cLocale);
	snprintf(out, n, "A,%lld,%lld,%lld,%lld,%lld,%lld,%.2f",
			slon * (lon / 36000000000LL), slon * (lon % 36000000000LL / 600000000LL), slon * (lon % 600000000LL),
			slat * (lat / 36000000000LL), slat * (lat % 36000000000LL / 600000000LL), slat * (lat % 600000000LL),
			p->kmh / 1.852);
	uselocale(old);
}

/* the device's point now (advance: its next one), or NULL without a track */
static const struct point *device_point(struct device *dev, int advance)
{
	struct position *pos;
	int cur;
	if (dev == NULL || dev->npoints == 0)
		return NULL;
	pthread_mutex_lock(&lock);
	pos = position_of(dev->id);
	if (advance)
		pos->cur = (pos->cur + 1) % dev->npoints;
	cur = pos->cur < 0 ? 0 : pos->cur % dev->npoints;
	pthread_mutex_unlock(&lock);
	return &dev->points[cur];
}

/* ---- the library's queue of answers ---- */

static int gps_task(struct task *t, const char *dev)
{
	return (t->kind == T_GPS_OPEN || t->kind == T_GPS_LINE) && strcmp(t->dev, dev) == 0;
}

static void task_free(struct task *t)
{
	if (t->src != NULL)
		fclose(t->src);
	if (t->dst != NULL)
		fclose(t->dst);
	memset(t, 0, sizeof *t);
}

/* called with the lock held; a running task is dropped by the library's thread when its step ends */
static void task_cancel(struct task *t)
{
	if (t->running)
		t->cancelled = 1;
	else
		task_free(t);
}

/* called with the lock held */
static struct task *task_add(int kind, long long delay, const char *dev)
{
	int i;
	for (i = 0; i < MAX_TASKS; i++) {
		if (!tasks[i].used) {
			memset(&tasks[i], 0, sizeof tasks[i]);
			tasks[i].used = 1;
			tasks[i].seq = seqNext++;
			tasks[i].kind = kind;
			tasks[i].due = now_ms() + delay;
			if (dev != NULL)
				snprintf(tasks[i].dev, ID_LEN, "%s", dev);
			pthread_cond_signal(&wake);
			return &tasks[i];
		}
	}
	lg("too many requests at once");
	return NULL;
}

static int request(int kind, long long delay, const char *dev)
{
	int ok;
	pthread_mutex_lock(&lock);
	ok = started && task_add(kind, delay, dev) != NULL;
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

static void stop_all(void)
{
	int i;
	for (i = 0; i < MAX_TASKS; i++)
		if (tasks[i].used)
			task_cancel(&tasks[i]);
}

/* ---- calls into the Callback object ---- */

static void call(JNIEnv *env, jobject cb, const char *name, const char *sig, ...)
{
	va_list ap;
	jclass c = (*env)->GetObjectClass(env, cb);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	if (m == NULL) {
		(*env)->ExceptionClear(env);
		lg("the callback object has no %s%s", name, sig);
		return;
	}
	lg("-> %s", name);
	va_start(ap, sig);
	(*env)->CallVoidMethodV(env, cb, m, ap);
	va_end(ap);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static jstring str(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s);
}

static void failure(JNIEnv *env, jobject cb, int symbol, int reason, const char *info, const char *message)
{
	call(env, cb, "callbackFailue", "(II" S S ")V", symbol, reason, str(env, info), str(env, message));
}

static int gps_open_for(const char *dev)
{
	int i, open = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_TASKS; i++)
		if (tasks[i].used && !tasks[i].cancelled && gps_task(&tasks[i], dev))
			open = 1;
	pthread_mutex_unlock(&lock);
	return open;
}

static void answer_devices(JNIEnv *env, jobject cb)
{
	struct data *d = load_data(env);
	jobjectArray array;
	jobject info;
	int i;
	if (d == NULL) {
		failure(env, cb, FAIL_DEVICE_LIST, errno, "", "device list not available");
		return;
	}
	array = (*env)->NewObjectArray(env, d->ndevices, deviceClass, NULL);
	for (i = 0; i < d->ndevices; i++) {
		info = (*env)->NewObject(env, deviceClass, deviceInit, str(env, d->devices[i].id));
		(*env)->SetIntField(env, info, deviceState, d->devices[i].state);
		(*env)->SetBooleanField(env, info, deviceGps, gps_open_for(d->devices[i].id) ? JNI_TRUE : JNI_FALSE);
		(*env)->SetObjectArrayElement(env, array, i, info);
	}
	call(env, cb, "callbackGetDeviceStatus", "([L" CLS_DEVICE ";I)V", array, d->ndevices);
	free(d);
}

static void answer_gps(JNIEnv *env, jobject cb, const char *id, int advance)
{
	char line[128];
	struct data *d = load_data(env);
	gps_line(device_point(d != NULL ? find_device(d, id) : NULL, advance), line, sizeof line);
	call(env, cb, "callbackVehicleStatus", "(" S S ")V", str(env, id), str(env, line));
	free(d);
}

/* the device takes the picture, uploads it to the cloud and says where it is */
static long long step_snapshot(JNIEnv *env, jobject cb, struct task *t)
{
	struct data *d;
	struct device *dev;
	const struct point *p;
	locale_t old;
	int n;
	if (t->step == 0) {
		call(env, cb, "callbackSnapShot", "(" S ")V", str(env, t->dev));
		d = load_data(env);
		dev = d != NULL ? find_device(d, t->dev) : NULL;
		if (dev == NULL || dev->nsnaps == 0) {
			failure(env, cb, FAIL_SNAPSHOT, 0, t->dev, "the device has no picture");
			free(d);
			return -1;
		}
		pthread_mutex_lock(&lock);
		n = position_of(t->dev)->snap++ % dev->nsnaps;
		pthread_mutex_unlock(&lock);
		snprintf(t->text, sizeof t->text, "%s", dev->snapFile[n]);
		snprintf(t->res, sizeof t->res, "%s", dev->snapRes[n]);
		p = device_point(dev, 0);
		old = uselocale(cLocale);
		snprintf(t->lon, sizeof t->lon, "%.6f", p != NULL ? p->lon : 0.0);
		snprintf(t->lat, sizeof t->lat, "%.6f", p != NULL ? p->lat : 0.0);
		uselocale(old);
		free(d);
		t->step = 1;
		return STEP_DELAY;
	}
	call(env, cb, "callbackProductUploadFile", "(" S S "I" S S S ")V", str(env, t->dev), str(env, t->text),
			t->step * 25, str(env, t->res), str(env, t->lon), str(env, t->lat));
	if (t->step++ < 4)
		return STEP_DELAY;
	call(env, cb, "callbackProductUploadFileCompletely", "(" S S S S S S ")V", str(env, t->dev), str(env, t->text),
			str(env, t->text), str(env, t->res), str(env, t->lon), str(env, t->lat));
	return -1;
}

/* the phone's file goes up in UPLOAD_STEPS parts; progress is what has been read of it */
static long long step_upload(JNIEnv *env, jobject cb, struct task *t)
{
	char dir[PATH_LEN], path[PATH_LEN * 2];
	const char *base;
	char buf[65536];
	FILE *list;
	long long part, n;
	size_t r;
	int progress;
	if (t->step == 0) {
		t->src = fopen(t->text, "rb");
		if (t->src == NULL) {
			failure(env, cb, FAIL_OPEN_FILE, errno, t->text, strerror(errno));
			return -1;
		}
		fseek(t->src, 0, SEEK_END);
		t->size = ftell(t->src);
		fseek(t->src, 0, SEEK_SET);
		property(env, UPLOAD_PROPERTY, dir, sizeof dir);
		if (dir[0] != 0) {
			base = strrchr(t->text, '/');
			snprintf(path, sizeof path, "%s/%s", dir, base != NULL ? base + 1 : t->text);
			t->dst = fopen(path, "wb");
			if (t->dst == NULL)
				lg("can't write %s: %s", path, strerror(errno));
		}
		t->step = 1;
	}
	part = t->size / UPLOAD_STEPS + 1;
	for (n = 0; n < part; n += r) {
		r = fread(buf, 1, part - n < (long long) sizeof buf ? (size_t) (part - n) : sizeof buf, t->src);
		if (r == 0)
			break;
		if (t->dst != NULL)
			fwrite(buf, 1, r, t->dst);
	}
	t->done += n;
	if (ferror(t->src)) {
		failure(env, cb, FAIL_PHONE_UPLOAD, errno, t->text, strerror(errno));
		return -1;
	}
	progress = t->done >= t->size ? 100 : (int) (t->done * 100 / t->size);
	if (progress == 100 && t->dst != NULL) {
		/* the copy is whole before the phone hears of the completion */
		fflush(t->dst);
		property(env, UPLOAD_PROPERTY, dir, sizeof dir);
		snprintf(path, sizeof path, "%s/uploads.txt", dir);
		list = fopen(path, "a");
		if (list != NULL) {
			base = strrchr(t->text, '/');
			fprintf(list, "%s %d %s %s\n", base != NULL ? base + 1 : t->text, t->arg, t->lon, t->lat);
			fclose(list);
		}
	}
	call(env, cb, "callbackUploadFile", "(" S "II" S S S ")V", str(env, t->text), t->arg, progress,
			str(env, "0"), str(env, t->lon), str(env, t->lat));
	return progress < 100 ? STEP_DELAY : -1;
}

/* one step of a task: the delay to its next step, or -1 when it is answered */
static long long step(JNIEnv *env, jobject cb, struct task *t)
{
	switch (t->kind) {
	case T_LOGIN:
		call(env, cb, "callbackLoginStatus", "(I)V", LOGIN_OK);
		return -1;
	case T_DEVICES:
		answer_devices(env, cb);
		return -1;
	case T_GPS_OPEN:
		call(env, cb, "callbackOpenGpsInfo", "(" S ")V", str(env, t->dev));
		t->kind = T_GPS_LINE;
		return GPS_INTERVAL;
	case T_GPS_LINE:
		answer_gps(env, cb, t->dev, 1);
		return GPS_INTERVAL;
	case T_GPS_CLOSE:
		call(env, cb, "callbackCloseGpsInfo", "(" S ")V", str(env, t->dev));
		return -1;
	case T_VEHICLE:
		answer_gps(env, cb, t->dev, 0);
		return -1;
	case T_SNAPSHOT:
		return step_snapshot(env, cb, t);
	case T_UPLOAD:
		return step_upload(env, cb, t);
	case T_ALARMS:
		/* the stand-in's devices keep no alarm records */
		call(env, cb, "callbackAlarmHistory", "([L" CLS_ALARM ";II)V",
				(*env)->NewObjectArray(env, 0, alarmClass, NULL), 0, 0);
		return -1;
	case T_CANCEL_ALARM:
		call(env, cb, "callbackCancelAlarmInfo", "(" S S ")V", str(env, t->dev), str(env, t->text));
		return -1;
	case T_SHARE:
		call(env, cb, "callbackShareFile", "(I)V", 0);
		return -1;
	case T_STREAM:
		if (t->arg)
			failure(env, cb, FAIL_START_STREAM, 0, t->dev, "the device sends no live video");
		else
			call(env, cb, "callbackStopRealMonitorVideoStream", "(" S ")V", str(env, t->dev));
		return -1;
	}
	return -1;
}

static void *worker(void *unused)
{
	JNIEnv *env;
	JavaVMAttachArgs args = { JNI_VERSION_1_6, "jniNetwork", NULL };
	struct timespec ts;
	struct task t;
	long long now, delay;
	int i, next;
	jobject cb;

	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, &args);
	pthread_mutex_lock(&lock);
	for (;;) {
		next = -1;
		for (i = 0; i < MAX_TASKS; i++)
			if (tasks[i].used && !tasks[i].running && (next < 0 || tasks[i].due < tasks[next].due
					|| (tasks[i].due == tasks[next].due && tasks[i].seq < tasks[next].seq)))
				next = i;
		if (next < 0) {
			pthread_cond_wait(&wake, &lock);
			continue;
		}
		now = now_ms();
		if (tasks[next].due > now) {
			ts.tv_sec = tasks[next].due / 1000;
			ts.tv_nsec = tasks[next].due % 1000 * 1000000;
			pthread_cond_timedwait(&wake, &lock, &ts);
			continue;
		}
		if (callback == NULL) {
			/* nobody to answer yet */
			tasks[next].due = now + REPLY_DELAY;
			continue;
		}
		tasks[next].running = 1;
		t = tasks[next];
		(*env)->PushLocalFrame(env, 32);
		cb = (*env)->NewLocalRef(env, callback);
		pthread_mutex_unlock(&lock);

		delay = step(env, cb, &t);

		(*env)->PopLocalFrame(env, NULL);
		pthread_mutex_lock(&lock);
		if (delay < 0 || tasks[next].cancelled) {
			task_free(&t);
			memset(&tasks[next], 0, sizeof tasks[next]);
		} else {
			t.running = 0;
			t.due = now_ms() + delay;
			tasks[next] = t;
		}
	}
	return NULL;
}

/* ---- the native methods of LibNetwork ---- */

#define FN(name) Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_##name

JNIEXPORT void JNICALL FN(native_1init)(JNIEnv *env, jclass cls)
{
	pthread_condattr_t attr;
	pthread_t thread;
	jclass c;

	(*env)->GetJavaVM(env, &jvm);
	cLocale = newlocale(LC_ALL_MASK, "C", (locale_t) 0);
	c = (*env)->FindClass(env, CLS_DEVICE);
	if (c == NULL)
		return;
	deviceClass = (*env)->NewGlobalRef(env, c);
	deviceInit = (*env)->GetMethodID(env, c, "<init>", "(" S ")V");
	deviceState = (*env)->GetFieldID(env, c, "nState", "I");
	deviceGps = (*env)->GetFieldID(env, c, "bGPSState", "Z");
	c = (*env)->FindClass(env, CLS_ALARM);
	if (c == NULL)
		return;
	alarmClass = (*env)->NewGlobalRef(env, c);
	c = (*env)->FindClass(env, "java/lang/System");
	systemClass = (*env)->NewGlobalRef(env, c);
	getProperty = (*env)->GetStaticMethodID(env, c, "getProperty", "(" S ")" S);

	pthread_condattr_init(&attr);
	pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
	pthread_cond_init(&wake, &attr);
	pthread_create(&thread, NULL, worker, NULL);
	pthread_detach(thread);
}

JNIEXPORT void JNICALL FN(setCallbackObject)(JNIEnv *env, jobject self, jobject cb)
{
	pthread_mutex_lock(&lock);
	if (callback != NULL)
		(*env)->DeleteGlobalRef(env, callback);
	callback = cb != NULL ? (*env)->NewGlobalRef(env, cb) : NULL;
	pthread_cond_signal(&wake);
	pthread_mutex_unlock(&lock);
}

static int start(const char *name)
{
	pthread_mutex_lock(&lock);
	/* a new login drops what the former session had going, GPS included */
	stop_all();
	snprintf(user, sizeof user, "%s", name);
	started = 1;
	task_add(T_LOGIN, REPLY_DELAY, NULL);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(StartNetwork)(JNIEnv *env, jobject self, jstring name, jstring ip, jshort port)
{
	char n[NAME_LEN], host[64];
	copy_string(env, name, n, sizeof n);
	copy_string(env, ip, host, sizeof host);
	lg("StartNetwork %s (server %s:%d, not contacted)", n, host, port);
	return start(n);
}

JNIEXPORT jint JNICALL FN(reStart)(JNIEnv *env, jobject self)
{
	char n[NAME_LEN];
	pthread_mutex_lock(&lock);
	snprintf(n, sizeof n, "%s", user);
	pthread_mutex_unlock(&lock);
	lg("reStart %s", n);
	return n[0] != 0 ? start(n) : -1;
}

JNIEXPORT jint JNICALL FN(StopNetwork)(JNIEnv *env, jobject self)
{
	lg("StopNetwork");
	pthread_mutex_lock(&lock);
	stop_all();
	started = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(GetDeviceStatus)(JNIEnv *env, jobject self)
{
	lg("GetDeviceStatus");
	return request(T_DEVICES, REPLY_DELAY, NULL);
}

/* Replaces the device's pending GPS tasks with an open or close answer: 0, or -1 when not linked. */
static int gps_switch(const char *dev, int type)
{
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_TASKS; i++)
		if (tasks[i].used && gps_task(&tasks[i], dev))
			task_cancel(&tasks[i]);
	pthread_mutex_unlock(&lock);
	return request(type, REPLY_DELAY, dev);
}

JNIEXPORT jint JNICALL FN(OpenGPSInfo)(JNIEnv *env, jobject self, jstring devId)
{
	char dev[ID_LEN];
	copy_string(env, devId, dev, sizeof dev);
	lg("OpenGPSInfo %s", dev);
	if (!device_online(env, dev))
		return -1;
	return gps_switch(dev, T_GPS_OPEN);
}

JNIEXPORT jint JNICALL FN(CloseGPSInfo)(JNIEnv *env, jobject self, jstring devId)
{
	char dev[ID_LEN];
	copy_string(env, devId, dev, sizeof dev);
	lg("CloseGPSInfo %s", dev);
	return gps_switch(dev, T_GPS_CLOSE);
}

JNIEXPORT jint JNICALL FN(GetVehicleStatus)(JNIEnv *env, jobject self, jstring devId)
{
	char dev[ID_LEN];
	copy_string(env, devId, dev, sizeof dev);
	lg("GetVehicleStatus %s", dev);
	if (!device_online(env, dev))
		return -1;
	return request(T_VEHICLE, REPLY_DELAY, dev);
}

JNIEXPORT jint JNICALL FN(SnapShotFile)(JNIEnv *env, jobject self, jstring devId)
{
	char dev[ID_LEN];
	copy_string(env, devId, dev, sizeof dev);
	lg("SnapShotFile %s", dev);
	if (!device_online(env, dev))
		return -1;
	return request(T_SNAPSHOT, SNAPSHOT_DELAY, dev);
}

/* RemoteManager.uploadFile passes the file, the longitude, the latitude and the file type */
JNIEXPORT jint JNICALL FN(UploadFile)(JNIEnv *env, jobject self, jstring file, jstring lon, jstring lat, jint type)
{
	struct task *t;
	int ok;
	pthread_mutex_lock(&lock);
	t = started ? task_add(T_UPLOAD, REPLY_DELAY, NULL) : NULL;
	ok = t != NULL;
	if (ok) {
		copy_string(env, file, t->text, sizeof t->text);
		copy_string(env, lon, t->lon, sizeof t->lon);
		copy_string(env, lat, t->lat, sizeof t->lat);
		t->arg = type;
		lg("UploadFile %s type %d", t->text, type);
	}
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(CancleCurrentFile)(JNIEnv *env, jobject self, jstring url)
{
	char file[PATH_LEN];
	int i;
	copy_string(env, url, file, sizeof file);
	lg("CancleCurrentFile %s", file);
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_TASKS; i++)
		if (tasks[i].used && tasks[i].kind == T_UPLOAD && strcmp(tasks[i].text, file) == 0)
			task_cancel(&tasks[i]);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(CancleUpload)(JNIEnv *env, jobject self)
{
	int i;
	lg("CancleUpload");
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_TASKS; i++)
		if (tasks[i].used && tasks[i].kind == T_UPLOAD)
			task_cancel(&tasks[i]);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(GetAlarmRecord)(JNIEnv *env, jobject self, jstring devId, jint startYear, jint startMonth,
		jint startDay, jint startHour, jint startMinute, jint endYear, jint endMonth, jint endDay, jint endHour)
{
	char dev[ID_LEN];
	copy_string(env, devId, dev, sizeof dev);
	lg("GetAlarmRecord %s", dev);
	return request(T_ALARMS, REPLY_DELAY, dev);
}

JNIEXPORT jint JNICALL FN(CancleAlarmInfo)(JNIEnv *env, jobject self, jstring devId, jstring alarmId)
{
	struct task *t;
	int ok;
	pthread_mutex_lock(&lock);
	t = started ? task_add(T_CANCEL_ALARM, REPLY_DELAY, NULL) : NULL;
	ok = t != NULL;
	if (ok) {
		copy_string(env, devId, t->dev, sizeof t->dev);
		copy_string(env, alarmId, t->text, sizeof t->text);
	}
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(ShareFile)(JNIEnv *env, jobject self, jstring fileName, jbyteArray thumbnail, jint thumbnailLen)
{
	lg("ShareFile");
	return request(T_SHARE, REPLY_DELAY, NULL);
}

JNIEXPORT jint JNICALL FN(RealtimeMonitorVideoStream)(JNIEnv *env, jobject self, jstring devId, jint startOrStop)
{
	struct task *t;
	int ok;
	pthread_mutex_lock(&lock);
	t = started ? task_add(T_STREAM, REPLY_DELAY, NULL) : NULL;
	ok = t != NULL;
	if (ok) {
		copy_string(env, devId, t->dev, sizeof t->dev);
		t->arg = startOrStop;
	}
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(DownloadFile)(JNIEnv *env, jobject self, jstring devId, jint type, jint channel, jint live, jstring fileName)
{
	lg("DownloadFile");
	return 0;
}

JNIEXPORT jint JNICALL FN(OpenOrCloseLog)(JNIEnv *env, jobject self, jint open)
{
	logOn = open != 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(SetNetType)(JNIEnv *env, jobject self, jint type)
{
	lg("SetNetType %d", type);
	return 0;
}
