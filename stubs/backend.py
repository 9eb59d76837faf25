"""Stand-in for the game's backend, which can't be had here: a small server on this machine that
answers the app's four calls under /appapi/api/ from backend.json, and serves the banner images
beside it. Usage: python3 stubs/backend.py [port]   (8099, the app's default, if none is given)"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "backend.json")) as f:
    DATA = json.load(f)


def answer(call, body, host):
    """The answer to one call: the user is found by the session (userid and appkey) it is sent."""
    user = next((u for u in DATA["users"]
                 if u["userid"] == body.get("userid") and u["appkey"] == body.get("appkey")), None)
    if user is None:
        return {"status": "failure", "message": "Session not found, please login again"}
    if call == "GameList":
        return {"status": "success", "data": DATA["games"]}
    if call == "marketBanners":
        banners = [{"banner": "http://%s/%s" % (host, b["banner"]), "redirect_link": b["redirect_link"]}
                   for b in DATA["banners"]]
        return {"status": "success", "display_time": DATA["settings"]["display_time"], "data": banners}
    if call == "checkUserAccount":
        return {"status": "success", "data": {
            "0": {"walletbalance": user["walletbalance"], "user_demo": user["user_demo"]},
            "appsetting": {"0": DATA["settings"]}}}
    DATA["users"].remove(user)
    return {"status": "success", "message": "Your account is deleted"}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, kind, content):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(content)))
        self.end_headers()
        self.wfile.write(content)

    def do_POST(self):
        call = self.path[len("/appapi/api/"):]
        if not self.path.startswith("/appapi/api/") or call not in (
                "GameList", "marketBanners", "checkUserAccount", "deleteUserAccount"):
            return self.send(404, "text/plain", b"no such call")
        length = int(self.headers.get("Content-Length", 0))
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.send(400, "text/plain", b"the body is not JSON")
        self.send(200, "application/json", json.dumps(answer(call, body, self.headers["Host"])).encode())

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(HERE, name)
        if not name.endswith(".png") or not os.path.isfile(path):
            return self.send(404, "text/plain", b"no such image")
        with open(path, "rb") as image:
            self.send(200, "image/png", image.read())


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    print("backend stand-in on http://localhost:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
